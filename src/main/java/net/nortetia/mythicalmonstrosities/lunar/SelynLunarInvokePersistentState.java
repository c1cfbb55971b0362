/*
 * Tracks the tick of each player's last lunar invoke and enforces a 24000-tick cooldown from it.
 * get loads or creates the single instance stored under KEY in the state manager reached through
 * world.method_8503().method_30002(), with createFromNbt for reading and method_75 for writing.
 * Reading accepts both the "invokes_game_time" compound and older "invokes" day counts, while
 * writing emits only the first. Each method that changes the map calls method_80 afterwards.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public class SelynLunarInvokePersistentState extends class_18 {
    public static final String KEY = "fmm_selyn_lunar_invoke";
    /**
     * Cooldown length, and also the factor that turns a legacy day number into a tick.
     */
    private static final long INVOKE_COOLDOWN_TICKS = 24000L;

    private final Map<UUID, Long> lastInvokeGameTimeByPlayer = new HashMap<>();

    public static SelynLunarInvokePersistentState createFromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        SelynLunarInvokePersistentState state = new SelynLunarInvokePersistentState();

        class_2487 invokesByGameTime = nbt.method_10562("invokes_game_time");
        // Keys that are not valid UUID strings are skipped without error.
        for (String key : invokesByGameTime.method_10541()) {
            try {
                UUID playerId = UUID.fromString(key);
                state.lastInvokeGameTimeByPlayer.put(playerId, invokesByGameTime.method_10537(key));
            } catch (IllegalArgumentException ignored) {
            }
        }

        class_2487 legacyInvokesByDay = nbt.method_10562("invokes");
        for (String key : legacyInvokesByDay.method_10541()) {
            try {
                UUID playerId = UUID.fromString(key);
                // putIfAbsent lets a tick-based entry win over a legacy one for the same player; a
                // stored day of 3 becomes tick 72000.
                state.lastInvokeGameTimeByPlayer.putIfAbsent(playerId, legacyInvokesByDay.method_10537(key) * INVOKE_COOLDOWN_TICKS);
            } catch (IllegalArgumentException ignored) {
            }
        }

        return state;
    }

    public static SelynLunarInvokePersistentState get(class_3218 world) {
        return world.method_8503()
                .method_30002()
                .method_17983()
                .method_17924(
                        new class_18.class_8645<>(
                                SelynLunarInvokePersistentState::new,
                                SelynLunarInvokePersistentState::createFromNbt,
                                null
                        ),
                        KEY
                );
    }

    public boolean canInvoke(UUID playerId, long currentGameTime) {
        Long lastInvokeGameTime = this.lastInvokeGameTimeByPlayer.get(playerId);
        // A player with no record may always invoke; last 1000 and now 25000 gives a gap of 24000,
        // which is just enough.
        return lastInvokeGameTime == null || currentGameTime - lastInvokeGameTime >= INVOKE_COOLDOWN_TICKS;
    }

    public long getTicksUntilNextUse(UUID playerId, long currentGameTime) {
        Long lastInvokeGameTime = this.lastInvokeGameTimeByPlayer.get(playerId);
        if (lastInvokeGameTime == null) {
            return 0L;
        }

        // Last 1000 and now 5000 gives 24000 - 4000 = 20000 ticks left; the result is clamped to 0
        // once the cooldown has passed.
        return Math.max(0L, INVOKE_COOLDOWN_TICKS - (currentGameTime - lastInvokeGameTime));
    }

    public void recordInvoke(UUID playerId, long currentGameTime) {
        this.lastInvokeGameTimeByPlayer.put(playerId, currentGameTime);
        this.method_80();
    }

    public boolean clearInvoke(UUID playerId) {
        if (this.lastInvokeGameTimeByPlayer.remove(playerId) != null) {
            this.method_80();
            return true;
        }
        return false;
    }

    public void clearAllInvokes() {
        // Skipping an empty map avoids calling method_80 when nothing changed.
        if (!this.lastInvokeGameTimeByPlayer.isEmpty()) {
            this.lastInvokeGameTimeByPlayer.clear();
            this.method_80();
        }
    }

    /**
     * Each player becomes a long entry named by its UUID string inside "invokes_game_time"; no
     * legacy "invokes" entry is written back.
     */
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2487 invokesByGameTime = new class_2487();

        for (Map.Entry<UUID, Long> entry : this.lastInvokeGameTimeByPlayer.entrySet()) {
            invokesByGameTime.method_10544(entry.getKey().toString(), entry.getValue());
        }

        nbt.method_10566("invokes_game_time", invokesByGameTime);
        return nbt;
    }
}
