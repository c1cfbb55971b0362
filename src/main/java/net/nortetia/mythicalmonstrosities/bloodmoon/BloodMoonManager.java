/*
 * Binds LunarEventManager's generic lunar-event calls to LunarEvent.BLOOD_MOON, and passes
 * per-world lifecycle calls on to the blood moon spawn, miniboss and loot helpers. A start request
 * goes through tryStartBloodMoon. Its LunarEventManager result is translated by mapAttempt into
 * this class's own StartResult and StartAttempt. tickWorld is the per-world tick entry.
 * onWorldUnload and clearAll drop state in the lunar manager and in all three helpers.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class BloodMoonManager {
    private BloodMoonManager() {
    }

    /**
     * Mirrors the result constants of LunarEventManager one for one, so mapAttempt can translate
     * each by name.
     */
    public enum StartResult {
        STARTED,
        ALREADY_ACTIVE,
        COOLDOWN,
        DAYTIME,
        INVALID_EVENT
    }

    /**
     * At most one count is non-zero: cooldownRemainingTicks for COOLDOWN, activeRemainingTicks for
     * ALREADY_ACTIVE; every other result carries 0 in both.
     */
    public record StartAttempt(StartResult result, long cooldownRemainingTicks, long activeRemainingTicks) {
    }

    public static StartAttempt tryStartBloodMoon(class_3218 world, class_3222 player) {
        LunarEventManager.StartAttempt attempt = LunarEventManager.tryStartEvent(world, player, LunarEvent.BLOOD_MOON);
        return mapAttempt(attempt);
    }

    public static boolean forceStartBloodMoon(class_3218 world) {
        return LunarEventManager.forceStartEvent(world, LunarEvent.BLOOD_MOON);
    }

    public static boolean stopBloodMoon(class_3218 world, boolean notifyPlayers) {
        // stopEvent takes no event argument, so this guard keeps the call from ending some other
        // active lunar event; it returns false when no blood moon is running.
        if (!LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON)) {
            return false;
        }
        return LunarEventManager.stopEvent(world, notifyPlayers);
    }

    public static void tickWorld(class_3218 world) {
        // Spawning is gated on an active blood moon, but BloodMoonMinibosses.tickWorld runs on
        // every call, including after the event has ended.
        if (LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON)) {
            BloodMoonSpawns.tickWorld(world, world.method_8510());
        }
        BloodMoonMinibosses.tickWorld(world);
    }

    public static boolean isBloodMoon(class_3218 world) {
        return LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON);
    }

    /**
     * Overload for the wider class_1937 type: any instance that is not a class_3218 reports false.
     */
    public static boolean isBloodMoon(class_1937 world) {
        if (world instanceof class_3218 serverWorld) {
            return isBloodMoon(serverWorld);
        }
        return false;
    }

    public static boolean isActive(class_3218 world) {
        return isBloodMoon(world);
    }

    /**
     * Lunar event state is released first, then the spawn, miniboss and loot data held for this
     * world.
     */
    public static void onWorldUnload(class_3218 world) {
        LunarEventManager.onWorldUnload(world);
        BloodMoonSpawns.clearWorld(world);
        BloodMoonMinibosses.clearWorld(world);
        BloodMoonLoot.clearWorld(world);
    }

    public static void clearAll() {
        LunarEventManager.clearAll();
        BloodMoonSpawns.clearAll();
        BloodMoonMinibosses.clearAll();
        BloodMoonLoot.clearAll();
    }

    public static void syncPlayer(class_3222 player) {
        LunarEventManager.syncPlayer(player);
    }

    public static String formatDurationTicks(long ticks) {
        return LunarEventManager.formatDurationTicks(ticks);
    }

    public static long getDurationTicks() {
        return LunarEventManager.getDurationTicks();
    }

    public static long getCooldownTicks(class_3218 world) {
        return LunarEventManager.getCooldownTicks(world);
    }

    /**
     * Returns 0 unless the blood moon itself is active, so the remaining time of a different lunar
     * event is never reported here.
     */
    public static long getRemainingTicks(class_3218 world) {
        if (!LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON)) {
            return 0L;
        }
        return LunarEventManager.getRemainingTicks(world);
    }

    public static long getCooldownRemainingTicks(class_3218 world, class_3222 player) {
        return LunarEventManager.getCooldownRemainingTicks(world, player);
    }

    /**
     * The switch expression has no default branch, so it compiles only while it covers every
     * constant of LunarEventManager's result type.
     */
    private static StartAttempt mapAttempt(LunarEventManager.StartAttempt attempt) {
        return switch (attempt.result()) {
            case STARTED -> new StartAttempt(StartResult.STARTED, 0L, 0L);
            case ALREADY_ACTIVE -> new StartAttempt(StartResult.ALREADY_ACTIVE, 0L, attempt.activeRemainingTicks());
            case COOLDOWN -> new StartAttempt(StartResult.COOLDOWN, attempt.cooldownRemainingTicks(), 0L);
            case DAYTIME -> new StartAttempt(StartResult.DAYTIME, 0L, 0L);
            case INVALID_EVENT -> new StartAttempt(StartResult.INVALID_EVENT, 0L, 0L);
        };
    }
}
