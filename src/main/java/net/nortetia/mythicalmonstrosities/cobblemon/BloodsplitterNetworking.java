/*
 * Defines a server-to-client packet that carries two UUIDs, one for a Pokemon entity and one for a
 * player, and sends it to each player tracking that entity plus the target player.
 * registerS2CPayload has to run before sendFaceStolen so that the payload ID and its codec are
 * known to the networking layer.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class BloodsplitterNetworking {
    private BloodsplitterNetworking() {
    }

    public record FaceStolenPayload(UUID bloodsplitterUuid, UUID playerUuid)
        implements class_8710
    {
        public static final class_8710.class_9154<FaceStolenPayload> ID = new class_8710.class_9154<>(
            class_2960.method_60655("faismythicalmonstrosities", "bloodsplitter_face"));

        /**
         * The codec writes bloodsplitterUuid and then playerUuid, and it decodes them in that same
         * order through the record constructor.
         */
        public static final class_9139<class_9129, FaceStolenPayload> CODEC = class_9139.method_56435(class_4844.field_48453, FaceStolenPayload::bloodsplitterUuid, class_4844.field_48453, FaceStolenPayload::playerUuid, FaceStolenPayload::new);

        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public static void registerS2CPayload() {
        PayloadTypeRegistry.playS2C().register(FaceStolenPayload.ID, FaceStolenPayload.CODEC);
    }

    public static void sendFaceStolen(PokemonEntity bloodsplitter, class_3222 target) {
        BloodsplitterNetworking.FaceStolenPayload payload = new BloodsplitterNetworking.FaceStolenPayload(bloodsplitter.method_5667(), target.method_5667());
        // The LinkedHashSet means a target who is already tracking the entity receives the packet
        // only once, and the tracking order is kept.
        Set<class_3222> recipients = new LinkedHashSet<>(PlayerLookup.tracking(bloodsplitter));
        recipients.add(target);
        for (class_3222 player : recipients) {
            // Players whose client has not registered a receiver for this ID are skipped.
            if (!ServerPlayNetworking.canSend(player, BloodsplitterNetworking.FaceStolenPayload.ID)) continue;
            ServerPlayNetworking.send(player, payload);
        }
    }
}
