/*
 * Grants extra item drops when a player defeats a blood-moon species while a blood moon is active
 * on the server. onPokemonDefeated checks the event and species, updates the killer's streak in a
 * shared map keyed by player UUID, then derives a streak multiplier and a same-species penalty
 * that scale the chance rolls. Base bloodstone, bonus bloodstone, boon, tag-pool and milestone
 * rolls follow in that order, each spawning item entities at the defeated entity's position. The
 * clear methods remove streak entries by player, by world or all at once.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.cobblemon.CobblemonSpeciesTagPools;
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_7923;

public final class BloodMoonLoot {
    /**
     * One entry per player; it is created on first qualifying kill and removed only by the clear
     * methods.
     */
    private static final Map<UUID, LootStreakState> PLAYER_STREAKS = new ConcurrentHashMap<>();
    /**
     * Built once when the class loads, so ids missing at that moment stay absent for the session.
     */
    private static final List<class_1792> EVENT_LOOT_BONUS_DROPS = buildEventLootBonusDrops();
    private static final List<class_1792> EVENT_UTILITY_BONUS_DROPS = buildEventUtilityBonusDrops();

    private BloodMoonLoot() {
    }

    /**
     * Any null argument, an inactive blood moon, a missing species or a species outside the
     * blood-moon set ends the method before the streak is touched.
     */
    public static void onPokemonDefeated(class_3218 world, PokemonEntity entity, class_3222 killer) {
        if (world == null || entity == null || killer == null) {
            return;
        }
        if (!LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON)) {
            return;
        }

        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null || pokemon.getSpecies() == null) {
            return;
        }

        class_2960 speciesId = pokemon.getSpecies().getResourceIdentifier();
        if (!BloodMoonSpawns.isBloodMoonSpeciesId(speciesId)) {
            return;
        }

        class_5819 random = world.field_9229;
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        class_243 pos = entity.method_19538();

        // Opdater killstreak og beregn bonusser baseret på niveau
        LootStreakState streak = nextStreak(killer, speciesId, world.method_8510(), cfg);
        // Called after nextStreak, so the streak already counts this kill.
        float dropMultiplier = getDropMultiplier(streak, cfg);
        float repeatPenaltyMultiplier = getRepeatSpeciesPenalty(streak, cfg);

        // === BASE DROPS (altid chance for) ===
        // Bloodstone drop
        float bloodstoneChance = clampChance(cfg.bloodstoneDropChance * dropMultiplier * repeatPenaltyMultiplier);
        // A random float is compared with the clamped chance; multipliers can push it to at most
        // 1.
        if (random.method_43057() <= bloodstoneChance) {
            // Yields a count from bloodstoneDropMin to bloodstoneDropMax inclusive, which needs
            // max to be at least min. Integer division then adds one per full interval, e.g.
            // interval 5 and streak 12 adds 2.
            int count = cfg.bloodstoneDropMin + random.method_43048(cfg.bloodstoneDropMax - cfg.bloodstoneDropMin + 1);
            count += Math.max(0, streak.streakLength / Math.max(1, cfg.streakMilestoneInterval)); // Bonus for streak
            spawnDrop(world, pos, new class_1799(ModItems.BLOODSTONE, count));
        }

        // Ekstra Bloodstone drop
        float bonusBloodstoneChance = clampChance(cfg.bloodGemstoneDropChance * dropMultiplier * repeatPenaltyMultiplier);
        // Scales with the same multipliers as the base roll but uses the gemstone chance setting
        // while dropping bloodstone, 1 or 2 of them.
        if (random.method_43057() <= bonusBloodstoneChance) {
            int bonusCount = 1 + random.method_43048(2);
            spawnDrop(world, pos, new class_1799(ModItems.BLOODSTONE, bonusCount));
            killer.method_7353(class_2561.method_43471("message.faismythicalmonstrosities.blood_moon.bonus_bloodstone_drop"), true);
        }

        // === BLOOD MOON BOON ===
        float boonChance = clampChance(cfg.bloodMoonBoonChance * dropMultiplier);
        // Unlike the two rolls above, this chance ignores the repeat-species penalty.
        if (random.method_43057() <= boonChance) {
            // Boon bonusser giver ekstra Bloodstone
            spawnDrop(world, pos, new class_1799(ModItems.BLOODSTONE, 2 + random.method_43048(2)));
            // Ekstra chance for BloodGemstone drop
            if (random.method_43057() < 0.35f) {
                // Rolled only inside a successful boon, so its overall odds are the boon chance
                // times 0.35.
                spawnDrop(world, pos, new class_1799(ModItems.BLOOD_GEMSTONE, 1));
            }
            world.method_14199(class_2398.field_22246, pos.field_1352, pos.field_1351 + 0.65, pos.field_1350, 10, 0.45, 0.3, 0.45, 0.01);
            world.method_8396(null, killer.method_24515(), class_3417.field_38831, class_3419.field_15248, 0.3f, 1.65f);
            killer.method_7353(class_2561.method_43471("message.faismythicalmonstrosities.blood_moon.boon"), true);
        }

        // === TAG-BASED BONUS DROPS (mere chance) ===
        tryTaggedBonusDrops(world, pos, speciesId, streak, dropMultiplier, repeatPenaltyMultiplier);

        // === STREAK MILESTONE REWARD ===
        // Ekstra drops for hver X kills i streak
        if (streak.streakLength % Math.max(1, cfg.streakMilestoneInterval) == 0) {
            // Reached only when the streak is an exact multiple of the interval; with interval 5,
            // streak 5 drops 2 bloodstone and streak 10 drops 3. An interval of zero or less acts
            // as 1, giving a milestone on every kill.
            int milestoneDrops = 1 + streak.streakLength / Math.max(1, cfg.streakMilestoneInterval);
            spawnDrop(world, pos, new class_1799(ModItems.BLOODSTONE, milestoneDrops));
            world.method_14199(class_2398.field_22248, pos.field_1352, pos.field_1351 + 0.45, pos.field_1350, 12, 0.5, 0.35, 0.5, 0.02);
            world.method_8396(null, killer.method_24515(), class_3417.field_23116, class_3419.field_15248, 0.55f, 0.8f);
            killer.method_7353(class_2561.method_43469("message.faismythicalmonstrosities.blood_moon.streak", streak.streakLength), true);
        }
    }

    /**
     * Each of the three tag checks rolls independently, so a species in several pools can receive
     * drops from each.
     */
    private static void tryTaggedBonusDrops(
            class_3218 world,
            class_243 pos,
            class_2960 speciesId,
            LootStreakState streak,
            float dropMultiplier,
            float repeatPenaltyMultiplier
    ) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        // Uses the full streak length, not length minus one, so even the first kill gets the
        // per-kill bonus; e.g. bonus 0.1 and streak 3 gives 1.3 unless the cap is lower.
        float streakFactor = Math.min(cfg.taggedLootMaxStreakMultiplier,
                1.0f + streak.streakLength * cfg.taggedLootStreakBonusPerKill);

        float tagChance = clampChance(
                cfg.taggedLootBaseChance * dropMultiplier * repeatPenaltyMultiplier * streakFactor
        );

        if (CobblemonSpeciesTagPools.isEventLoot(speciesId) && world.field_9229.method_43057() < tagChance) {
            dropRandomFromPool(world, pos, EVENT_LOOT_BONUS_DROPS, 1, 2);
            world.method_14199(class_2398.field_11230, pos.field_1352, pos.field_1351 + 0.3, pos.field_1350, 4, 0.35, 0.2, 0.35, 0.01);
        }
        // Utility and boosted rolls use 95% and 70% of the shared tag chance.
        if (CobblemonSpeciesTagPools.isEventUtility(speciesId) && world.field_9229.method_43057() < tagChance * 0.95f) {
            dropRandomFromPool(world, pos, EVENT_UTILITY_BONUS_DROPS, 1, 1);
            world.method_14199(class_2398.field_11249, pos.field_1352, pos.field_1351 + 0.5, pos.field_1350, 6, 0.4, 0.25, 0.4, 0.01);
        }
        if (CobblemonSpeciesTagPools.isEventBoosted(speciesId) && world.field_9229.method_43057() < tagChance * 0.7f) {
            spawnDrop(world, pos, new class_1799(ModItems.BLOODSTONE, 1));
            // The shard roll uses its own configured chance, unscaled by streak or penalty.
            if (world.field_9229.method_43057() < cfg.taggedBoostedShardChance) {
                spawnDrop(world, pos, new class_1799(ModItems.FIRMANENT_SHARD, 1));
            }
        }
    }

    private static LootStreakState nextStreak(class_3222 killer, class_2960 speciesId, long now, FaisMythicalMonstrositiesConfig.BloodMoon cfg) {
        // compute runs the update atomically for the key and returns the stored state, which the
        // caller then reads.
        return PLAYER_STREAKS.compute(killer.method_5667(), (uuid, existing) -> {
            LootStreakState state = existing == null ? new LootStreakState() : existing;
            // A gap longer than the window zeroes both counters, but lastSpecies is kept, so the
            // same species after a timeout starts with one repeat.
            if (now - state.lastKillTick > cfg.lootStreakWindowTicks) {
                state.streakLength = 0;
                state.repeatSpeciesKills = 0;
            }
            if (speciesId.equals(state.lastSpecies)) {
                state.repeatSpeciesKills++;
            } else {
                state.repeatSpeciesKills = 0;
            }
            state.lastSpecies = speciesId;
            state.lastKillTick = now;
            // Incremented last, so the first kill of a streak has length 1.
            state.streakLength++;
            return state;
        });
    }

    private static float getDropMultiplier(LootStreakState streak, FaisMythicalMonstrositiesConfig.BloodMoon cfg) {
        // Streak 1 gives exactly 1; e.g. bonus 0.05 at streak 5 gives 1.2, then the result is
        // floored at 1 and capped at the configured maximum.
        float base = 1.0f + ((streak.streakLength - 1) * cfg.lootStreakBonusPerKill);
        return Math.min(cfg.lootStreakMaxBonusMultiplier, Math.max(1.0f, base));
    }

    private static float getRepeatSpeciesPenalty(LootStreakState streak, FaisMythicalMonstrositiesConfig.BloodMoon cfg) {
        // E.g. 0.2 per repeat with 3 repeats gives 0.4; 5 repeats would give 0, so the floor of
        // 0.25 applies.
        float penalty = 1.0f - (streak.repeatSpeciesKills * cfg.repeatSpeciesPenaltyPerKill);
        return Math.max(0.25f, penalty);
    }

    public static void clearPlayer(class_3222 player) {
        if (player == null) {
            return;
        }
        PLAYER_STREAKS.remove(player.method_5667());
    }

    public static void clearWorld(class_3218 world) {
        if (world == null || world.method_8503() == null) {
            return;
        }
        // Only players whose current world is this exact world instance lose their streak; players
        // elsewhere keep theirs.
        for (class_3222 player : world.method_8503().method_3760().method_14571()) {
            if (player.method_51469() == world) {
                PLAYER_STREAKS.remove(player.method_5667());
            }
        }
    }

    public static void clearAll() {
        PLAYER_STREAKS.clear();
    }

    private static float clampChance(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    private static void spawnDrop(class_3218 world, class_243 pos, class_1799 stack) {
        // Skips stacks the item stack reports as empty, so nothing is spawned for them.
        if (stack.method_7960()) {
            return;
        }
        // The entity appears 0.25 above the defeated entity's position.
        class_1542 drop = new class_1542(world, pos.field_1352, pos.field_1351 + 0.25, pos.field_1350, stack);
        drop.method_6988();
        world.method_8649(drop);
    }

    private static void dropRandomFromPool(class_3218 world, class_243 pos, List<class_1792> pool, int minCount, int maxCount) {
        if (pool.isEmpty()) {
            return;
        }
        class_1792 item = pool.get(world.field_9229.method_43048(pool.size()));
        // Gives minCount to maxCount inclusive; if max is below min the bound becomes 1 and the
        // count is just minCount.
        int count = minCount + world.field_9229.method_43048(Math.max(1, maxCount - minCount + 1));
        spawnDrop(world, pos, new class_1799(item, count));
    }

    private static List<class_1792> buildEventLootBonusDrops() {
        List<class_1792> items = new ArrayList<>();
        addIfPresent(items, class_2960.method_60655("minecraft", "gold_nugget"));
        addIfPresent(items, class_2960.method_60655("minecraft", "prismarine_shard"));
        addIfPresent(items, class_2960.method_60655("minecraft", "quartz"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "relic_coin"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "stardust"));
        return items;
    }

    private static List<class_1792> buildEventUtilityBonusDrops() {
        List<class_1792> items = new ArrayList<>();
        addIfPresent(items, class_2960.method_60655("minecraft", "glowstone_dust"));
        addIfPresent(items, class_2960.method_60655("minecraft", "phantom_membrane"));
        addIfPresent(items, class_2960.method_60655("minecraft", "ghast_tear"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "medicinal_leek"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "pecha_berry"));
        return items;
    }

    private static void addIfPresent(List<class_1792> items, class_2960 id) {
        // Ids the registry lookup cannot find are skipped, so a pool may hold fewer than five
        // items or none, which dropRandomFromPool handles.
        class_7923.field_41178.method_17966(id).ifPresent(items::add);
    }

    /**
     * Mutable per-player record changed only inside the compute callback in nextStreak.
     */
    private static final class LootStreakState {
        class_2960 lastSpecies;
        long lastKillTick;
        int streakLength;
        int repeatSpeciesKills;
    }
}
