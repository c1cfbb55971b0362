/*
 * Sends Lootoad bag contents from the server to clients as a payload holding the entity UUID and
 * the inventory written into a compound. syncToTracking only queues a copy of the stacks per
 * entity; at the end of each server tick flushPendingSyncs sends the queued batch to every player
 * tracking that entity, plus its owner. A player who starts tracking a Lootoad gets the contents
 * read from LootoadInventoryStorage straight away. registerS2CPayload has to run before any of
 * this, because it registers the payload type and hooks up the tick, stop and tracking events.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1262;
import net.minecraft.class_1799;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server-to-client sync for Lootoad bag inventories.
 */
public final class LootoadBagSyncNetworking {

    /**
     * Keyed by entity UUID, so several syncToTracking calls for one Lootoad within a tick collapse
     * into the last one. It is static, which is why it is cleared when the server stops.
     */
    private static final Map<UUID, PendingSync> PENDING_SYNCS = new LinkedHashMap<>();

    private LootoadBagSyncNetworking() {
        // Utility class — not instantiable.
    }

    public static void registerS2CPayload() {
        PayloadTypeRegistry.playS2C().register(
                LootoadBagInventoryPayload.ID,
                LootoadBagInventoryPayload.CODEC
        );

        // Sending is delayed to the end of the tick so that bursts of inventory changes go out as
        // one payload per entity.
        ServerTickEvents.END_SERVER_TICK.register(server -> flushPendingSyncs());
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> PENDING_SYNCS.clear());

        // Send the current bag contents to players who start tracking a Lootoad.
        EntityTrackingEvents.START_TRACKING.register((entity, player) -> {
            if (entity instanceof PokemonEntity pokemonEntity && isLootoad(pokemonEntity)) {
                syncToPlayer(pokemonEntity, player);
            }
        });
    }

    /**
     * Only null arguments are rejected here; the species is not checked, so callers must pass a
     * Lootoad.
     */
    public static void syncToTracking(PokemonEntity lootoadEntity, class_2371<class_1799> stacks) {
        if (lootoadEntity == null || stacks == null) {
            return;
        }

        // The stacks are copied into a new list when queued, so later changes to the caller's list
        // object do not affect what is sent at the end of the tick.
        PENDING_SYNCS.put(lootoadEntity.method_5667(), new PendingSync(lootoadEntity, copyStacks(stacks)));
    }

    /**
     * Reads the bag from LootoadInventoryStorage instead of the queue, so a newly tracking player
     * gets the stored contents even when nothing is pending.
     */
    public static void syncToPlayer(PokemonEntity lootoadEntity, class_3222 player) {
        if (lootoadEntity == null || player == null || !isLootoad(lootoadEntity) || lootoadEntity.getPokemon() == null) {
            return;
        }

        class_2371<class_1799> stacks = LootoadInventoryStorage.read(lootoadEntity.getPokemon(), lootoadEntity.method_37908().method_30349());
        sendPayload(lootoadEntity, stacks, player);
    }

    private static void flushPendingSyncs() {
        if (PENDING_SYNCS.isEmpty()) {
            return;
        }

        // The queue is snapshotted and emptied before sending, so any syncToTracking calls made
        // while sending land in the next tick's batch instead of changing the map during
        // iteration.
        Set<PendingSync> pendingSyncs = Set.copyOf(PENDING_SYNCS.values());
        PENDING_SYNCS.clear();

        for (PendingSync pendingSync : pendingSyncs) {
            sendToTracking(pendingSync.lootoadEntity(), pendingSync.stacks());
        }
    }

    private static class_2371<class_1799> copyStacks(class_2371<class_1799> stacks) {
        // The new list has the source's size and starts filled with class_1799.field_8037, and
        // then each slot is set from method_7972 of the matching source stack.
        class_2371<class_1799> copy = class_2371.method_10213(stacks.size(), class_1799.field_8037);
        for (int i = 0; i < stacks.size(); i++) {
            copy.set(i, stacks.get(i).method_7972());
        }
        return copy;
    }

    private static void sendToTracking(PokemonEntity lootoadEntity, class_2371<class_1799> stacks) {
        class_2487 inventoryNbt = new class_2487();
        class_1262.method_5426(inventoryNbt, stacks, lootoadEntity.method_37908().method_30349());

        LootoadBagInventoryPayload payload = new LootoadBagInventoryPayload(lootoadEntity.method_5667(), inventoryNbt);
        // A LinkedHashSet is used so the owner is not sent the payload twice when they are also
        // among the tracking players.
        Set<class_3222> recipients = new LinkedHashSet<>(PlayerLookup.tracking(lootoadEntity));

        if (lootoadEntity.getPokemon() != null && lootoadEntity.getPokemon().getOwnerPlayer() != null) {
            recipients.add(lootoadEntity.getPokemon().getOwnerPlayer());
        }

        for (class_3222 player : recipients) {
            sendPayload(player, payload);
        }
    }

    private static void sendPayload(PokemonEntity lootoadEntity, class_2371<class_1799> stacks, class_3222 player) {
        class_2487 inventoryNbt = new class_2487();
        class_1262.method_5426(inventoryNbt, stacks, lootoadEntity.method_37908().method_30349());
        sendPayload(player, new LootoadBagInventoryPayload(lootoadEntity.method_5667(), inventoryNbt));
    }

    /**
     * Players whose client cannot receive this payload type are skipped silently.
     */
    private static void sendPayload(class_3222 player, LootoadBagInventoryPayload payload) {
        if (ServerPlayNetworking.canSend(player, LootoadBagInventoryPayload.ID)) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    /**
     * Returns false when the Pokémon or its species is missing; otherwise it compares the species
     * identifier with "cobblemon:lootoad", ignoring case.
     */
    private static boolean isLootoad(PokemonEntity entity) {
        if (entity.getPokemon() == null || entity.getPokemon().getSpecies() == null) {
            return false;
        }

        class_2960 identifier = entity.getPokemon().getSpecies().getResourceIdentifier();
        return identifier != null && "cobblemon:lootoad".equalsIgnoreCase(identifier.toString());
    }

    private record PendingSync(PokemonEntity lootoadEntity, class_2371<class_1799> stacks) {
    }

    public record LootoadBagInventoryPayload(UUID lootoadUuid, class_2487 inventoryNbt) implements class_8710 {
        public static final class_8710.class_9154<LootoadBagInventoryPayload> ID =
                new class_8710.class_9154<>(class_2960.method_60655("faismythicalmonstrosities", "lootoad_bag_inventory"));

        /**
         * Encodes the UUID first and the compound second, matching the record's component order
         * that the constructor reference expects.
         */
        public static final class_9139<class_9129, LootoadBagInventoryPayload> CODEC =
                class_9139.method_56435(
                        class_4844.field_48453, LootoadBagInventoryPayload::lootoadUuid,
                        class_9135.field_48556, LootoadBagInventoryPayload::inventoryNbt,
                        LootoadBagInventoryPayload::new
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
