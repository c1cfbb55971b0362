/*
 * Keeps per-entity timed locks keyed by UUID in three static concurrent maps shared across all
 * worlds. lock records a start tick, a duration of at least one tick and an end tick. isLocked
 * compares the world's current tick from method_8510 with the end tick and drops all three entries
 * once it is reached. getLockProgress turns elapsed ticks into a fraction from 0 to 1.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3218;

public final class SelynInvokeLockManager {
    private static final ConcurrentHashMap<UUID, Long> LOCKED_UNTIL_TICK = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Long> LOCK_START_TICK = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Integer> LOCK_DURATION_TICKS = new ConcurrentHashMap<>();

    private SelynInvokeLockManager() {
    }

    /**
     * Re-locking overwrites any earlier lock; a duration of 0 or below becomes 1, so a lock taken
     * at tick 100 with duration 0 ends at 101.
     */
    public static void lock(class_3218 world, UUID selynEntityId, int durationTicks) {
        int clampedDuration = Math.max(1, durationTicks);
        long startTick = world.method_8510();
        long lockedUntilTick = startTick + clampedDuration;
        LOCK_START_TICK.put(selynEntityId, startTick);
        LOCK_DURATION_TICKS.put(selynEntityId, clampedDuration);
        LOCKED_UNTIL_TICK.put(selynEntityId, lockedUntilTick);
    }

    public static boolean isLocked(class_3218 world, UUID selynEntityId) {
        Long lockedUntilTick = LOCKED_UNTIL_TICK.get(selynEntityId);
        if (lockedUntilTick == null) {
            return false;
        }

        if (world.method_8510() >= lockedUntilTick) {
            // The two-argument remove leaves the end-tick entry alone if a newer lock replaced it
            // after the read.
            LOCKED_UNTIL_TICK.remove(selynEntityId, lockedUntilTick);
            LOCK_START_TICK.remove(selynEntityId);
            LOCK_DURATION_TICKS.remove(selynEntityId);
            return false;
        }

        return true;
    }

    public static void clear(UUID selynEntityId) {
        LOCKED_UNTIL_TICK.remove(selynEntityId);
        LOCK_START_TICK.remove(selynEntityId);
        LOCK_DURATION_TICKS.remove(selynEntityId);
    }

    public static float getLockProgress(class_3218 world, UUID selynEntityId) {
        Long startTick = LOCK_START_TICK.get(selynEntityId);
        Integer durationTicks = LOCK_DURATION_TICKS.get(selynEntityId);
        if (startTick == null || durationTicks == null || durationTicks <= 0) {
            return 0.0f;
        }

        // Start 100, duration 40, current tick 120 gives 20 / 40 = 0.5; before expiry is noticed,
        // later ticks read as 1.
        float elapsed = world.method_8510() - startTick;
        return Math.max(0.0f, Math.min(1.0f, elapsed / durationTicks.floatValue()));
    }
}
