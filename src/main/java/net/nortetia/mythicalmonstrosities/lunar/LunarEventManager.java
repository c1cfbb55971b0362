/*
 * Tracks one lunar event per world: whether it is active, which event it is, its end tick, whether
 * the warning was sent and when the last one ended. State lives in an in-memory map that is filled
 * lazily from the world's saved data and written back through save after each change. Starting and
 * ending also broadcast the state over LunarEventNetworking and show action-bar messages with
 * sounds. tickWorld must run each tick to send the warning and to end events at expiry or when the
 * night check (method_23886) fails. Cooldowns between events scale with the server's online player
 * count, and privileged players can skip them.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.minecraft.class_18;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.server.MinecraftServer;

public final class LunarEventManager {
    /**
     * Per-world cache. getData creates entries from persistent state, and onWorldUnload or
     * clearAll remove them, after which the next access reloads from saved data.
     */
    private static final Map<class_3218, LunarEventData> DATA = new ConcurrentHashMap<>();

    private LunarEventManager() {
    }

    /**
     * Checks run in this order: null event, night check, already active (reporting the remaining
     * ticks, clamped at zero), then cooldown. Only a full pass starts the event, saves it and
     * returns STARTED.
     */
    public static StartAttempt tryStartEvent(class_3218 world, class_3222 player, LunarEvent event) {
        if (event == null) {
            return new StartAttempt(StartResult.INVALID_EVENT, 0L, 0L);
        }
        if (!world.method_23886()) {
            return new StartAttempt(StartResult.DAYTIME, 0L, 0L);
        }

        LunarEventData data = getData(world);
        long now = world.method_8510();

        if (data.active) {
            return new StartAttempt(StartResult.ALREADY_ACTIVE, 0L, Math.max(0L, data.endTime - now));
        }

        long cooldown = getCooldownTicks(world);
        if (!canBypassCooldown(world, player)) {
            // With a 6000-tick cooldown and the last end 1000 ticks ago, this returns COOLDOWN
            // with 5000 remaining. A negative elapsed time, such as when world time is behind the
            // stored end, does not block.
            long ticksSinceEnd = now - data.lastEndTime;
            if (ticksSinceEnd >= 0L && ticksSinceEnd < cooldown) {
                return new StartAttempt(StartResult.COOLDOWN, cooldown - ticksSinceEnd, 0L);
            }
        }

        startEvent(world, data, now, event);
        save(world, data);
        return new StartAttempt(StartResult.STARTED, 0L, 0L);
    }

    /**
     * Starts without any cooldown check. Returns false for a null event, a failed night check, or
     * an event that is already running.
     */
    public static boolean forceStartEvent(class_3218 world, LunarEvent event) {
        if (event == null || !world.method_23886()) {
            return false;
        }

        LunarEventData data = getData(world);
        if (data.active) {
            return false;
        }

        startEvent(world, data, world.method_8510(), event);
        save(world, data);
        return true;
    }
    /**
     * Records now as lastEndTime, so the cooldown counts from this stop. Returns false if no event
     * is active.
     */
    public static boolean stopEvent(class_3218 world, boolean notifyPlayers) {
        LunarEventData data = getData(world);
        if (!data.active) {
            return false;
        }

        endEvent(world, data, world.method_8510(), notifyPlayers);
        save(world, data);
        return true;
    }

    /**
     * Per-tick driver. save runs on every active tick, but only marks the data dirty when a field
     * changed.
     */
    public static void tickWorld(class_3218 world) {
        LunarEventData data = getData(world);

        if (!data.active) {
            return;
        }

        if (!world.method_23886()) {
            endEvent(world, data, world.method_8510(), true);
            save(world, data);
            return;
        }

        long remaining = data.endTime - world.method_8510();
        long warningTicks = FaisMythicalMonstrositiesConfig.lunarEvents().warningTicks;

        // warningSent prevents repeats and is persisted, so reloading mid-event does not warn
        // again. Example: with warningTicks 600 and endTime 10000, the warning fires at tick 9400,
        // when remaining is 600.
        if (!data.warningSent && remaining <= warningTicks && remaining > 0 && data.event != null) {
            data.warningSent = true;
            notifyPlayers(world, data.event.getMessageKey("warning.actionbar"), class_3417.field_17265, 0.8f, 1.1f);
        }

        // If remaining is already zero or below on the first check, the warning is skipped because
        // it requires remaining > 0, and the event ends directly.
        if (remaining <= 0L) {
            endEvent(world, data, world.method_8510(), true);
        }

        save(world, data);
    }

    /**
     * Resets warningSent and sets endTime to now plus the configured duration before broadcasting,
     * so clients receive the new end tick. The caller saves afterwards.
     */
    private static void startEvent(class_3218 world, LunarEventData data, long now, LunarEvent event) {
        data.active = true;
        data.event = event;
        data.endTime = now + FaisMythicalMonstrositiesConfig.lunarEvents().durationTicks;
        data.warningSent = false;

        FaisMythicalMonstrosities.LOGGER.info(
                "[LunarEvent] Started {} in {}",
                event.getId(),
                world.method_27983().method_29177()
        );

        LunarEventNetworking.sendLunarEvent(
                world,
                true,
                event,
                data.endTime,
                FaisMythicalMonstrositiesConfig.lunarEvents().durationTicks
        );

        notifyPlayers(world, event.getMessageKey("start.actionbar"), class_3417.field_14671, 0.7f, 0.9f);
    }

    private static void endEvent(class_3218 world, LunarEventData data, long now, boolean notifyPlayers) {
        // The event is captured before it is cleared, so the end message can still use its key.
        // Clients always receive the inactive payload, but the message depends on notifyPlayers
        // and a non-null event.
        LunarEvent event = data.event;

        data.active = false;
        data.event = null;
        data.lastEndTime = now;

        LunarEventNetworking.sendLunarEvent(world, false, event, 0L, 0L);

        if (notifyPlayers && event != null) {
            notifyPlayers(world, event.getMessageKey("end.actionbar"), class_3417.field_14869, 0.8f, 1.2f);
        }
    }
    public static boolean isActive(class_3218 world) {
        return getData(world).active;
    }

    public static boolean isActive(class_3218 world, LunarEvent event) {
        LunarEventData data = getData(world);
        return data.active && data.event == event;
    }

    /**
     * Both forms carry the currently configured duration, not the one in effect at start. The
     * inactive form has a null event and end tick 0.
     */
    public static LunarEventState getState(class_3218 world) {
        LunarEventData data = getData(world);
        if (!data.active) {
            return new LunarEventState(false, null, 0L, FaisMythicalMonstrositiesConfig.lunarEvents().durationTicks);
        }
        return new LunarEventState(true, data.event, data.endTime, FaisMythicalMonstrositiesConfig.lunarEvents().durationTicks);
    }

    public static long getDurationTicks() {
        return FaisMythicalMonstrositiesConfig.lunarEvents().durationTicks;
    }

    public static long getCooldownTicks() {
        return FaisMythicalMonstrositiesConfig.lunarEvents().lowPopulationCooldownTicks;
    }

    /**
     * The online count comes from the world's server (method_3788), clamped at zero. With no
     * server it counts as zero players and gets the low-population cooldown.
     */
    public static long getCooldownTicks(class_3218 world) {
        int onlinePlayers = 0;
        MinecraftServer server = world.method_8503();
        if (server != null) {
            onlinePlayers = Math.max(0, server.method_3788());
        }

        return getCooldownTicksForPlayerCount(onlinePlayers);
    }

    /**
     * Tiers are checked highest first, so the high tier wins when both thresholds match. Example
     * with medium 4 and high 10: 12 players get the high cooldown, 5 get the medium one and 2 get
     * the low one.
     */
    public static long getCooldownTicksForPlayerCount(int onlinePlayers) {
        FaisMythicalMonstrositiesConfig.LunarEvents config = FaisMythicalMonstrositiesConfig.lunarEvents();
        int players = Math.max(0, onlinePlayers);

        if (players >= config.highPopulationMinPlayers) {
            return config.highPopulationCooldownTicks;
        }

        if (players >= config.mediumPopulationMinPlayers) {
            return config.mediumPopulationCooldownTicks;
        }

        return config.lowPopulationCooldownTicks;
    }

    public static long getRemainingTicks(class_3218 world) {
        LunarEventData data = getData(world);
        return data.active ? Math.max(0L, data.endTime - world.method_8510()) : 0L;
    }

    /**
     * Mirrors the cooldown gate in tryStartEvent. It returns zero while an event is active, for a
     * player who can bypass, when elapsed time is negative, or once the cooldown has passed.
     */
    public static long getCooldownRemainingTicks(class_3218 world, class_3222 player) {
        LunarEventData data = getData(world);

        if (data.active || canBypassCooldown(world, player)) {
            return 0L;
        }

        long cooldown = getCooldownTicks(world);
        long ticksSinceEnd = world.method_8510() - data.lastEndTime;

        return ticksSinceEnd >= 0L && ticksSinceEnd < cooldown
                ? cooldown - ticksSinceEnd
                : 0L;
    }

    public static void onWorldUnload(class_3218 world) {
        if (world != null) {
            DATA.remove(world);
        }
    }

    public static void clearAll() {
        DATA.clear();
    }

    /**
     * Sends one player the state of their own world (method_51469): either the active payload with
     * end tick and duration, or an inactive payload with an empty id.
     */
    public static void syncPlayer(class_3222 player) {
        if (player == null) {
            return;
        }

        LunarEventData data = getData(player.method_51469());
        if (data.active && data.event != null) {
            LunarEventNetworking.sendLunarEvent(
                    player,
                    true,
                    data.event,
                    data.endTime,
                    FaisMythicalMonstrositiesConfig.lunarEvents().durationTicks
            );
        } else {
            LunarEventNetworking.sendLunarEvent(player, false, null, 0L, 0L);
        }
    }

    /**
     * Truncates to whole seconds: 1250 ticks is 62 seconds, shown as "1m 2s"; 399 ticks shows
     * "19s"; negative input shows "0s".
     */
    public static String formatDurationTicks(long ticks) {
        long totalSeconds = Math.max(0L, ticks / 20L);
        if (totalSeconds >= 60L) {
            return String.format("%dm %ds", totalSeconds / 60L, totalSeconds % 60L);
        }
        return String.format("%ds", totalSeconds);
    }

    private static void notifyPlayers(class_3218 world, String actionBarKey, class_3414 sound, float volume, float pitch) {
        class_2561 actionBar = class_2561.method_43471(actionBarKey);

        for (class_3222 player : world.method_18456()) {
            player.method_7353(actionBar, true);
            if (sound != null) {
                player.method_5783(sound, volume, pitch);
            }
        }
    }

    private static LunarEventData getData(class_3218 world) {
        // Loads from saved data only when the world has no entry, so later reads see in-memory
        // changes.
        return DATA.computeIfAbsent(world, LunarEventManager::loadFromState);
    }

    /**
     * Gets or creates the saved-state object under KEY and copies its fields into a fresh record.
     */
    private static LunarEventData loadFromState(class_3218 world) {
        LunarEventPersistentState state = world.method_17983().method_17924(
                new class_18.class_8645<>(
                        LunarEventPersistentState::new,
                        LunarEventPersistentState::createFromNbt,
                        null
                ),
                LunarEventPersistentState.KEY
        );

        LunarEventData data = new LunarEventData();
        data.active = state.active;
        data.event = LunarEvent.fromId(state.eventId);
        data.endTime = state.endTime;
        // A stored value of 0 counts as unset and keeps the record's negative default.
        data.lastEndTime = state.lastEndTime != 0L ? state.lastEndTime : data.lastEndTime;
        data.warningSent = state.warningSent;

        // An active flag whose id LunarEvent.fromId does not resolve is loaded as inactive.
        if (data.active && data.event == null) {
            data.active = false;
        }

        return data;
    }

    /**
     * Writes only when some field differs, then method_80 marks the state for saving. A null event
     * is compared and stored as an empty id.
     */
    private static void save(class_3218 world, LunarEventData data) {
        LunarEventPersistentState state = world.method_17983().method_17924(
                new class_18.class_8645<>(
                        LunarEventPersistentState::new,
                        LunarEventPersistentState::createFromNbt,
                        null
                ),
                LunarEventPersistentState.KEY
        );

        String eventId = data.event == null ? "" : data.event.getId();
        if (state.active == data.active
                && Objects.equals(state.eventId, eventId)
                && state.endTime == data.endTime
                && state.warningSent == data.warningSent
                && state.lastEndTime == data.lastEndTime) {
            return;
        }

        state.active = data.active;
        state.eventId = eventId;
        state.endTime = data.endTime;
        state.warningSent = data.warningSent;
        state.lastEndTime = data.lastEndTime;
        state.method_80();
    }

    /**
     * A null player never bypasses. Bypass holds at permission level 2 (method_5687), or when the
     * server's method_3724 holds and its method_3760 manager's method_14579 flag is set.
     */
    private static boolean canBypassCooldown(class_3218 world, class_3222 player) {
        if (player == null) {
            return false;
        }

        if (player.method_5687(2)) {
            return true;
        }

        MinecraftServer server = world.method_8503();
        return server != null
                && server.method_3724()
                && server.method_3760().method_14579();
    }

    /**
     * Mutable in-memory copy of the persisted fields; it holds the event as an object, while saved
     * data stores only its id.
     */
    private static final class LunarEventData {
        boolean active;
        LunarEvent event;
        long endTime;
        boolean warningSent;
        /**
         * Defaults to minus the low-population cooldown, so at world time 0 the elapsed time
         * equals that cooldown and the low-tier gate is already open.
         */
        long lastEndTime = -FaisMythicalMonstrositiesConfig.lunarEvents().lowPopulationCooldownTicks;
    }

    public enum StartResult {
        STARTED,
        ALREADY_ACTIVE,
        COOLDOWN,
        DAYTIME,
        INVALID_EVENT
    }

    /**
     * cooldownRemainingTicks is set only for COOLDOWN and activeRemainingTicks only for
     * ALREADY_ACTIVE; both are zero otherwise.
     */
    public record StartAttempt(
            StartResult result,
            long cooldownRemainingTicks,
            long activeRemainingTicks
    ) {
    }
}
