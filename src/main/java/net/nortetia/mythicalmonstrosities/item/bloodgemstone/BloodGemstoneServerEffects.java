/*
 * Tracks, per player UUID, a timed effect bound to one world, and ends it with a sound at the
 * player once its end time passes. start records the end time and world key. tick, run for one
 * world, drops that world's expired entries, playing the sound only if the player is still
 * present, not removed and in that world. syncPlayer sends still-running effects in a joining
 * player's world to that player and prunes stale entries. The clear methods drop entries by
 * player, by world or all at once.
 */
package net.nortetia.mythicalmonstrosities.item.bloodgemstone;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public final class BloodGemstoneServerEffects {
    /**
     * Keyed by player UUID, so a second start for the same player replaces the earlier entry and
     * its end time.
     */
    private static final Map<UUID, EffectState> ACTIVE = new HashMap<>();

    private BloodGemstoneServerEffects() {
    }

    public static void start(class_3222 player) {
        class_3218 world = player.method_51469();
        // The end time is absolute: a current time of 1000 with a duration of 60 gives 1060.
        long endTick = world.method_8510() + BloodGemstoneEffectTimings.TOTAL_DURATION_TICKS;
        ACTIVE.put(player.method_5667(), new EffectState(endTick, world.method_27983()));
    }

    public static void tick(MinecraftServer server, class_3218 world) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        long time = world.method_8510();

        Iterator<Map.Entry<UUID, EffectState>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, EffectState> entry = iterator.next();
            EffectState state = entry.getValue();
            // Entries from other worlds wait for their own world's tick call, since each is
            // compared against that world's time.
            if (!state.worldKey().equals(world.method_27983())) {
                continue;
            }
            // With endTick 1060, the entry waits through 1059 and finishes at 1060 or later.
            if (time < state.endTick()) {
                continue;
            }

            class_3222 player = server.method_3760().method_14602(entry.getKey());
            // If the player is gone or in another world, only the sound is skipped; the entry is
            // still removed below.
            if (player != null && player.method_51469() == world && !player.method_31481()) {
                world.method_43128(
                        null,
                        player.method_23317(),
                        player.method_23318(),
                        player.method_23321(),
                        class_3417.field_15081,
                        class_3419.field_15248,
                        1.2f,
                        0.9f + world.field_9229.method_43057() * 0.2f
                );
            }

            iterator.remove();
        }
    }

    public static void syncPlayer(class_3222 joiningPlayer) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        MinecraftServer server = joiningPlayer.method_5682();
        if (server == null) {
            return;
        }

        class_3218 world = joiningPlayer.method_51469();
        long time = world.method_8510();

        Iterator<Map.Entry<UUID, EffectState>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, EffectState> entry = iterator.next();
            EffectState state = entry.getValue();

            // Expired entries are pruned whatever their world, judged by the joining player's
            // world time.
            if (time >= state.endTick()) {
                iterator.remove();
                continue;
            }

            if (!state.worldKey().equals(world.method_27983())) {
                continue;
            }

            class_3222 activePlayer = server.method_3760().method_14602(entry.getKey());
            // Entries whose owner is missing, removed or in another world are dropped rather than
            // sent.
            if (activePlayer == null || activePlayer.method_31481() || activePlayer.method_51469() != world) {
                iterator.remove();
                continue;
            }

            // Each remaining entry's owner is passed with the joining player, so that player
            // receives the owner's still-running effect.
            BloodGemstoneNetworking.sendUseEffect(activePlayer, joiningPlayer);
        }
    }

    public static void clear(class_3222 player) {
        ACTIVE.remove(player.method_5667());
    }

    public static void clearWorld(class_3218 world) {
        if (ACTIVE.isEmpty()) {
            return;
        }

        class_5321<class_1937> worldKey = world.method_27983();
        ACTIVE.entrySet().removeIf(entry -> entry.getValue().worldKey().equals(worldKey));
    }

    public static void clearAll() {
        ACTIVE.clear();
    }

    /**
     * endTick is compared with the value of method_8510 in the world named by worldKey.
     */
    private record EffectState(long endTick, class_5321<class_1937> worldKey) {
    }
}
