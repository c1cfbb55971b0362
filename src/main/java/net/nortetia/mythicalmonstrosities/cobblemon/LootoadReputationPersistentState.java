/*
 * Stores one integer reputation per player UUID for the Lootoad feature and saves it through
 * class_18 under KEY. createFromNbt and method_75 share the "reputations" compound, where each
 * entry is named by the UUID string. Players without an entry read as 0, and addReputation clamps
 * each change into the range the caller gives.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public class LootoadReputationPersistentState extends class_18 {

    public static final String KEY = "fmm_lootoad_reputation";

    private final Map<UUID, Integer> reputationByPlayer = new HashMap<>();

    /**
     * Compound names that UUID.fromString rejects are skipped, so one bad key does not stop the
     * rest from loading.
     */
    public static LootoadReputationPersistentState createFromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        LootoadReputationPersistentState state = new LootoadReputationPersistentState();
        class_2487 reputations = nbt.method_10562("reputations");

        for (String key : reputations.method_10541()) {
            try {
                UUID playerId = UUID.fromString(key);
                state.reputationByPlayer.put(playerId, reputations.method_10550(key));
            } catch (IllegalArgumentException ignored) {
                // Skip keys that are not valid UUIDs.
            }
        }

        return state;
    }

    public static LootoadReputationPersistentState get(class_3218 world) {
        return world.method_8503().method_30002().method_17983().method_17924(
                new class_18.class_8645<>(
                        LootoadReputationPersistentState::new,
                        LootoadReputationPersistentState::createFromNbt,
                        null
                ),
                KEY
        );
    }

    public int getReputation(UUID playerId) {
        return reputationByPlayer.getOrDefault(playerId, 0);
    }

    /**
     * Adds delta, then clamps into [min, max]. For example current 8, delta 5, min -10, max 10
     * gives 10. The result is returned even when nothing was stored.
     */
    public int addReputation(UUID playerId, int delta, int min, int max) {
        int current = getReputation(playerId);
        int updated = Math.max(min, Math.min(max, current + delta));

        // Nothing is stored and method_80 is not called when the clamp leaves the value unchanged,
        // e.g. adding to a value already at max. A new player whose result stays 0 never gets an
        // entry.
        if (updated != current) {
            reputationByPlayer.put(playerId, updated);
            method_80();
        }

        return updated;
    }

    /**
     * Writes one int per player, named by the UUID string, which is the form createFromNbt parses
     * back.
     */
    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2487 reputations = new class_2487();
        for (Map.Entry<UUID, Integer> entry : reputationByPlayer.entrySet()) {
            reputations.method_10569(entry.getKey().toString(), entry.getValue());
        }

        nbt.method_10566("reputations", reputations);
        return nbt;
    }
}
