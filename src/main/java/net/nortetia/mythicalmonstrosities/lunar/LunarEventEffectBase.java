/*
 * Shared base for periodic lunar-event effects that spreads work over players in round-robin
 * batches. pickPlayers reads a cursor kept per world dimension key and per subclass getCursorId,
 * advances it by the batch size, and returns that many consecutive players for which method_7325
 * is false, wrapping around the list. shouldRunOnSecond and secondsFromIntervalTicks convert
 * between ticks and 20-tick seconds. clearWorld drops this subclass's cursors for one world.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;

public abstract class LunarEventEffectBase {
    private static final Map<WorldKey, AtomicInteger> NEXT_PLAYER_INDEX = new ConcurrentHashMap<>();

    protected List<class_3222> pickPlayers(class_3218 world, int maxPlayersPerPass) {
        List<class_3222> players = world.method_18766(player -> !player.method_7325());
        if (players.isEmpty()) {
            return List.of();
        }

        // Worked example: with 5 players and a maximum of 2, picks is 2; a cursor of 4 gives start
        // 4, selects indices 4 and 0, and leaves the cursor at 6. A maximum of 0 or less still
        // picks one player.
        int picks = Math.min(players.size(), Math.max(1, maxPlayersPerPass));
        AtomicInteger cursor = NEXT_PLAYER_INDEX.computeIfAbsent(new WorldKey(world, getCursorId()), key -> new AtomicInteger());
        // floorMod keeps the start index non-negative even after the cursor wraps past
        // Integer.MAX_VALUE into negative values.
        int start = Math.floorMod(cursor.getAndAdd(picks), players.size());

        List<class_3222> selected = new ArrayList<>(picks);
        for (int i = 0; i < picks; i++) {
            selected.add(players.get((start + i) % players.size()));
        }
        return selected;
    }

    protected boolean shouldRunOnSecond(class_3218 world) {
        return world.method_8510() % 20L == 0L;
    }

    protected int secondsFromIntervalTicks(int ticks) {
        // Rounds up and never returns less than 1: 30 ticks gives 2 seconds, 40 gives 2, and 0 or
        // a negative value gives 1.
        return Math.max(1, (int) Math.ceil(Math.max(1, ticks) / 20.0));
    }

    protected abstract String getCursorId();

    protected void clearWorld(class_3218 world) {
        if (world == null) {
            return;
        }
        NEXT_PLAYER_INDEX.keySet().removeIf(key -> key.matches(world, getCursorId()));
    }

    private record WorldKey(class_5321<class_1937> world, String id) {
        WorldKey(class_3218 world, String id) {
            this(world.method_27983(), id);
        }

        boolean matches(class_3218 world, String id) {
            return this.world == world.method_27983() && this.id.equals(id);
        }
    }
}
