/*
 * Defines the server-to-client blood moon status payload and sends it to players.
 * registerS2CPayload registers the payload ID and codec with Fabric's play-phase S2C registry,
 * which has to happen before either send method is used. Both sends build the same three-field
 * payload; one delivers it to every player PlayerLookup finds in a world, the other to a single
 * player.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class BloodMoonNetworking {
    private BloodMoonNetworking() {
    }

    /**
     * CODEC pairs each record component with a class_9135 codec, and endTick and durationTicks
     * share the same one. The getters and BloodMoonPayload::new take the components in declaration
     * order, so reordering the components means reordering the codec arguments too.
     */
    public record BloodMoonPayload(boolean active, long endTick, long durationTicks) implements class_8710 {
        public static final class_8710.class_9154<BloodMoonPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("faismythicalmonstrosities", "blood_moon"));
        public static final class_9139<class_9129, BloodMoonPayload> CODEC = class_9139.method_56436(
                class_9135.field_48547,
                BloodMoonPayload::active,
                class_9135.field_48551,
                BloodMoonPayload::endTick,
                class_9135.field_48551,
                BloodMoonPayload::durationTicks,
                BloodMoonPayload::new
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public static void registerS2CPayload() {
        PayloadTypeRegistry.playS2C().register(BloodMoonPayload.ID, BloodMoonPayload.CODEC);
    }

    public static void sendBloodMoon(class_3218 world, boolean active, long endTick, long durationTicks) {
        BloodMoonPayload payload = new BloodMoonPayload(active, endTick, durationTicks);
        // Only the players PlayerLookup.world returns for this world receive it; a world with no
        // players sends nothing.
        for (class_3222 player : PlayerLookup.world(world)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    public static void sendBloodMoon(class_3222 player, boolean active, long endTick, long durationTicks) {
        BloodMoonPayload payload = new BloodMoonPayload(active, endTick, durationTicks);
        ServerPlayNetworking.send(player, payload);
    }
}
