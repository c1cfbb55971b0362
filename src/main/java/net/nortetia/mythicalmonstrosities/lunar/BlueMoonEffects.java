/*
 * Runs the blue moon's server-side world effects through one shared instance. When the event is
 * inactive it reverts its frost; otherwise it acts at most once per second, as the base class
 * allows. On such a second, each of five features fires when the second count is a multiple of its
 * own configured interval: player effects, a mob effect scan, a land spawn, night frost and
 * ambient sound. All of them act only around players from pickPlayers, capped by one shared
 * per-second limit. Placed frost is recorded per dimension so clearFrost can revert exactly those
 * blocks.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3483;
import net.minecraft.class_5321;

public final class BlueMoonEffects extends LunarEventEffectBase {
    private static final int WATER_MOB_SCAN_RADIUS = 24;
    /**
     * Frost positions grouped by dimension key; an entry leaves only through clearFrost, which
     * reverts its blocks, or clearAll, which does not.
     */
    private static final ConcurrentHashMap<class_5321<class_1937>, Set<class_2338>> FROSTED_BLOCKS = new ConcurrentHashMap<>();
    private static final BlueMoonEffects INSTANCE = new BlueMoonEffects();

    private static class_1299<? extends class_1297>[] blueMoonTidalWildlife() {
        return new class_1299[]{class_1299.field_6073, class_1299.field_6070, class_1299.field_6111, class_1299.field_6062, class_1299.field_28402};
    }

    private BlueMoonEffects() {
    }

    public static void tickWorld(class_3218 world) {
        INSTANCE.tick(world);
    }

    private void tick(class_3218 world) {
        // Clearing on every inactive tick reverts frost as soon as the event ends; once the entry
        // has been removed, later calls return at once.
        if (!LunarEventManager.isActive(world, LunarEvent.BLUE_MOON)) {
            clearFrost(world);
            return;
        }
        if (!shouldRunOnSecond(world)) {
            return;
        }

        var cfg = FaisMythicalMonstrositiesConfig.lunarEvents();
        // Whole seconds at 20 ticks each: tick 2400 gives second 120, which fires every feature
        // whose interval converts to a divisor of 120, such as 30 or 60 seconds.
        long second = world.method_8510() / 20L;
        int maxPlayers = cfg.blueMoonMaxPlayersPerSecond;

        if (second % secondsFromIntervalTicks(cfg.blueMoonPlayerEffectInterval) == 0L) {
            applyPlayerEffects(world, maxPlayers, cfg.blueMoonBubbleParticleChance, cfg.blueMoonEndRodParticleChance);
        }
        if (second % secondsFromIntervalTicks(cfg.blueMoonWaterMobScanInterval) == 0L) {
            applyWaterMobBreathing(world, maxPlayers, cfg.blueMoonWaterMobScanInterval);
        }
        if (second % secondsFromIntervalTicks(cfg.blueMoonLandSpawnInterval) == 0L) {
            // The configured chance is compounded over the seconds between runs, so the spawn rate
            // over time does not depend on the interval length.
            float scaledChance = scaledChancePerSecond(cfg.blueMoonLandSpawnChance, secondsFromIntervalTicks(cfg.blueMoonLandSpawnInterval));
            trySpawnWaterMobOnLand(world, maxPlayers, scaledChance, cfg.blueMoonLandSpawnAttempts);
        }
        if (second % secondsFromIntervalTicks(cfg.blueMoonFrostInterval) == 0L && isNight(world)) {
            spreadFrost(world, maxPlayers, cfg.blueMoonFrostRadius, cfg.blueMoonFrostAttempts);
        }
        if (second % secondsFromIntervalTicks(cfg.blueMoonAmbientSoundInterval) == 0L) {
            playMoonTideAmbience(world, maxPlayers, cfg.blueMoonAmbientSoundChance);
        }
    }

    /**
     * Chance of at least one success in secondsElapsed independent trials of baseChance, with
     * baseChance clamped to 0..1 and the exponent at least 1: 0.1 over 5 seconds gives 1 - 0.9^5 =
     * 0.40951, and 0 or negative seconds behave like 1 second.
     */
    static float scaledChancePerSecond(float baseChance, int secondsElapsed) {
        double clamped = Math.max(0.0D, Math.min(1.0D, baseChance));
        return (float) (1.0D - Math.pow(1.0D - clamped, Math.max(1, secondsElapsed)));
    }

    private void applyPlayerEffects(class_3218 world, int maxPlayersPerPass, float bubbleChance, float endRodChance) {
        for (class_3222 player : pickPlayers(world, maxPlayersPerPass)) {
            if (!player.method_5799()) {
                continue;
            }

            // Both use amplifier 0 and are reapplied on every pass, so they last as long as the
            // player keeps passing method_5799 and is still selected.
            player.method_6092(new class_1293(class_1294.field_5900, 30, 0, false, true));
            player.method_6092(new class_1293(class_1294.field_5925, 80, 0, false, false));

            if (player.method_5681()) {
                player.method_6092(new class_1293(class_1294.field_5904, 40, 0, false, true));
            }
            if (world.method_8419() && world.method_8311(player.method_24515())) {
                player.method_6092(new class_1293(class_1294.field_5927, 60, 0, false, true));
            }

            if (world.field_9229.method_43057() < bubbleChance) {
                world.method_14199(class_2398.field_11247, player.method_23317(), player.method_23323(0.6D), player.method_23321(), 6, 0.35D, 0.35D, 0.35D, 0.01D);
            }
            if (world.field_9229.method_43057() < endRodChance) {
                world.method_14199(class_2398.field_11207, player.method_23317(), player.method_23323(1.0D), player.method_23321(), 2, 0.25D, 0.35D, 0.25D, 0.01D);
            }
        }
    }

    private void applyWaterMobBreathing(class_3218 world, int maxPlayersPerPass, int intervalTicks) {
        // The effect outlasts the scan interval by 20 ticks, with a floor of 30, so it overlaps
        // the next scan: interval 100 gives 120 ticks and interval 5 gives 30.
        int effectDuration = Math.max(30, intervalTicks + 20);
        for (class_3222 player : pickPlayers(world, maxPlayersPerPass)) {
            class_2338 pos = player.method_24515();
            // Cube around the player's block grown by 24 on every side; a tagged mob inside the
            // boxes of two selected players gets the effect once per box.
            class_238 box = new class_238(pos).method_1014(WATER_MOB_SCAN_RADIUS);
            for (class_1309 entity : world.method_8390(class_1309.class, box,
                    mob -> mob.method_5864().method_20210(class_3483.field_48288))) {
                entity.method_6092(new class_1293(class_1294.field_5923, effectDuration, 0, false, true));
            }
        }
    }

    private void trySpawnWaterMobOnLand(class_3218 world, int maxPlayersPerPass, float spawnChance, int spawnAttempts) {
        for (class_3222 player : pickPlayers(world, maxPlayersPerPass)) {
            // Each player rolls separately, so more players make a spawn likelier, yet the returns
            // below allow at most one spawn per call.
            if (world.field_9229.method_43057() > spawnChance) {
                continue;
            }

            class_2338 base = player.method_24515();
            for (int i = 0; i < spawnAttempts; i++) {
                // method_43048(12) - 6 gives offsets from -6 to 5 on x and z; the heightmap lookup
                // then sets the height.
                class_2338 pos = base.method_10069(world.field_9229.method_43048(12) - 6, 0, world.field_9229.method_43048(12) - 6);
                class_2338 ground = world.method_8598(class_2902.class_2903.field_13203, pos);
                class_2338 spawnPos = ground.method_10084();
                if (!world.method_8320(spawnPos).method_26215() || !isNearWater(world, ground)) {
                    continue;
                }

                class_1299<? extends class_1297>[] wildlife = blueMoonTidalWildlife();
                class_1299<? extends class_1297> spawnType = wildlife[world.field_9229.method_43048(wildlife.length)];
                class_1297 spawned = spawnType.method_5883(world);
                // A null entity ends the whole call, so players later in the list get no attempt
                // on this pass.
                if (spawned == null) {
                    return;
                }

                // Random angle in 0..360 and 0 for the second; returning right after adding the
                // entity ends the pass for all players.
                spawned.method_5725(spawnPos, world.field_9229.method_43057() * 360.0F, 0.0F);
                world.method_8649(spawned);
                return;
            }
        }
    }

    private void playMoonTideAmbience(class_3218 world, int maxPlayersPerPass, float ambientChance) {
        for (class_3222 player : pickPlayers(world, maxPlayersPerPass)) {
            // A sound needs the chance roll, method_8311 at the player's block and nearby fluid;
            // volume then falls in 0.28..0.40 and pitch in 0.85..1.05.
            if (world.field_9229.method_43057() > ambientChance) {
                continue;
            }
            class_2338 pos = player.method_24515();
            if (!world.method_8311(pos) || !isNearWater(world, pos)) {
                continue;
            }
            float volume = 0.28F + world.field_9229.method_43057() * 0.12F;
            float pitch = 0.85F + world.field_9229.method_43057() * 0.2F;
            // Passing null as the player argument leaves no player excluded, so everyone in range
            // hears it, not only the selected player.
            world.method_8396(null, pos, class_3417.field_15178, class_3419.field_15256, volume, pitch);
        }
    }

    private static boolean isNearWater(class_3218 world, class_2338 pos) {
        // Checks a 5 by 3 by 5 box, 75 positions, and returns at the first one whose fluid state
        // fails method_15769.
        for (class_2338 check : class_2338.method_10097(pos.method_10069(-2, -1, -2), pos.method_10069(2, 1, 2))) {
            if (!world.method_8316(check).method_15769()) {
                return true;
            }
        }
        return false;
    }

    private void spreadFrost(class_3218 world, int maxPlayersPerPass, int frostRadius, int frostAttempts) {
        for (class_3222 player : pickPlayers(world, maxPlayersPerPass)) {
            class_2338 base = player.method_24515();
            for (int i = 0; i < frostAttempts; i++) {
                // Offsets span -frostRadius to +frostRadius: radius 4 draws method_43048(9) - 4,
                // giving -4..4; method_10074 then steps one below the heightmap position to the
                // surface block.
                class_2338 top = world.method_8598(class_2902.class_2903.field_13203, base.method_10069(
                        world.field_9229.method_43048(frostRadius * 2 + 1) - frostRadius,
                        0,
                        world.field_9229.method_43048(frostRadius * 2 + 1) - frostRadius)).method_10074();
                // Frost is placed only on a class_2246.field_10219 surface block whose block above
                // passes method_26215; each rejection uses up one attempt.
                if (!world.method_8320(top).method_27852(class_2246.field_10219)) {
                    continue;
                }

                class_2338 placePos = top.method_10084();
                if (!world.method_8320(placePos).method_26215()) {
                    continue;
                }

                world.method_8652(placePos, class_2246.field_10477.method_9564(), 3);
                trackFrost(world, placePos);
                world.method_14199(class_2398.field_28013, placePos.method_10263() + 0.5D, placePos.method_10264() + 0.7D, placePos.method_10260() + 0.5D,
                        6, 0.4D, 0.3D, 0.4D, 0.01D);
            }
        }
    }

    /**
     * Night means day time modulo 24000 between 13000 and 23000 inclusive: time 37000 gives 13000
     * and counts as night, while 47500 gives 23500 and does not.
     */
    private static boolean isNight(class_3218 world) {
        long time = world.method_8532() % 24000L;
        return time >= 13000L && time <= 23000L;
    }

    private static void trackFrost(class_3218 world, class_2338 pos) {
        FROSTED_BLOCKS.computeIfAbsent(world.method_27983(), key -> Collections.synchronizedSet(new HashSet<>())).add(pos.method_10062());
    }

    private static void clearFrost(class_3218 world) {
        Set<class_2338> frosted = FROSTED_BLOCKS.remove(world.method_27983());
        if (frosted == null || frosted.isEmpty()) {
            return;
        }
        for (class_2338 pos : frosted) {
            // Only positions still holding class_2246.field_10477 become class_2246.field_10124,
            // so blocks changed since placement are left as they are.
            if (world.method_8320(pos).method_27852(class_2246.field_10477)) {
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
            }
        }
    }

    public static void onWorldUnload(class_3218 world) {
        INSTANCE.clearWorld(world);
        clearFrost(world);
    }

    public static void clearAll() {
        // Drops every tracked set without touching blocks, so frost still standing stays in the
        // world and clearFrost can no longer revert it.
        FROSTED_BLOCKS.clear();
    }

    @Override
    protected String getCursorId() {
        return "blue_moon";
    }
}
