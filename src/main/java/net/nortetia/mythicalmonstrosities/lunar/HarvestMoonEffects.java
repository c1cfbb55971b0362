/*
 * Runs a lunar event's world effects while the harvest moon is active. The static tickWorld entry
 * forwards to one shared instance. Each qualifying tick, it raises moisture on nearby farmland for
 * every non-spectator player and, on growth seconds, buffs players in an aura and advances random
 * crops around each player. The two defeat hooks give the killer an effect and may drop a random
 * item from a list. That item list is resolved from the item registry once, when the class loads.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.List;

import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2256;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_2421;
import net.minecraft.class_243;
import net.minecraft.class_2513;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3830;
import net.minecraft.class_7923;

public final class HarvestMoonEffects extends LunarEventEffectBase {
    /**
     * Attempts per player are the shared budget divided by the player count, clamped between the
     * minimum and this cap. With 1 player that is min(14, 64) = 14; with 8 it is 64 / 8 = 8; with
     * 20 it is 64 / 20 = 3, which is raised to 6.
     */
    private static final int GROWTH_ATTEMPTS_PER_PLAYER = 14;
    private static final int MIN_GROWTH_ATTEMPTS_PER_PLAYER = 6;
    private static final int SHARED_GROWTH_ATTEMPT_BUDGET = 64;
    private static final int GROWTH_RADIUS = 8;
    private static final int HARVEST_AURA_RADIUS = 14;
    /**
     * BONUS_DROPS is declared before INSTANCE, so the registry lookup runs during class
     * initialisation. Items not registered by then are left out for good.
     */
    private static final List<class_1792> BONUS_DROPS = buildBonusDrops();
    private static final HarvestMoonEffects INSTANCE = new HarvestMoonEffects();

    private HarvestMoonEffects() {
    }

    public static void tickWorld(class_3218 world) {
        INSTANCE.tick(world);
    }

    /**
     * Hydration runs for every player on each qualifying tick and applies its own interval check.
     * Crop growth and the aura run only when growthDue holds.
     */
    private void tick(class_3218 world) {
        if (!LunarEventManager.isActive(world, LunarEvent.HARVEST_MOON) || !shouldRunOnSecond(world)) {
            return;
        }

        int intervalSeconds = secondsFromIntervalTicks(FaisMythicalMonstrositiesConfig.lunarEvents().harvestGrowthTickInterval);
        boolean growthDue = (world.method_8510() / 20L) % intervalSeconds == 0L;  // hydration keeps its own interval

        var cfg = FaisMythicalMonstrositiesConfig.lunarEvents();
        List<class_3222> players = world.method_18766(player -> !player.method_7325());
        // Math.max(1, ...) keeps an empty player list from dividing by zero. The loop below then
        // has no players to visit.
        int attemptsPerPlayer = Math.max(MIN_GROWTH_ATTEMPTS_PER_PLAYER,
                Math.min(GROWTH_ATTEMPTS_PER_PLAYER, SHARED_GROWTH_ATTEMPT_BUDGET / Math.max(1, players.size())));
        float growthChance = cfg.harvestCropGrowthChance;
        for (class_3222 player : players) {
            hydrateFarmland(world, player, cfg.harvestHydrationRadius, cfg.harvestHydrationChance);
            if (!growthDue) {
                continue;
            }
            blessNearbyFarmers(world, player);
            class_2338 base = player.method_24515();
            for (int i = 0; i < attemptsPerPlayer; i++) {
                // Each coordinate is nextInt(17) - 8, so the horizontal offset falls in -8..8
                // around the player's block.
                class_2338 columnBase = base.method_10069(
                        world.field_9229.method_43048(GROWTH_RADIUS * 2 + 1) - GROWTH_RADIUS,
                        0,
                        world.field_9229.method_43048(GROWTH_RADIUS * 2 + 1) - GROWTH_RADIUS
                );

                // Scan a short vertical span for the first growable crop in this column
                for (int dy = -2; dy <= 2; dy++) {
                    class_2338 target = columnBase.method_10086(dy);
                    class_2680 state = world.method_8320(target);
                    if (!isGrowableCrop(state)) {
                        continue;
                    }

                    // The chance is rolled once per column, on the first growable block found. A
                    // failed roll abandons the column instead of trying the blocks above it.
                    if (world.field_9229.method_43057() > growthChance) {
                        break;
                    }

                    // Blocks of the class_2256 type are grown only when both of its checks pass.
                    // Other crops are driven through their random-tick path, if they accept random
                    // ticks.
                    if (state.method_26204() instanceof class_2256 fertilizable) {
                        if (fertilizable.method_9651(world, target, state)
                                && fertilizable.method_9650(world, world.field_9229, target, state)) {
                            fertilizable.method_9652(world, world.field_9229, target, state);
                        }
                    } else if (state.method_26229()) {
                        state.method_26199(world, target, world.field_9229);
                    }
                    // The column ends after its first crop, whether or not that crop actually
                    // grew.
                    break;
                }
            }
        }
    }

    private static void hydrateFarmland(class_3218 world, class_3222 anchorPlayer, int radius, float hydrationChance) {
        // The configured tick interval is turned into whole seconds and rounded up. For example,
        // 30 ticks gives ceil(1.5) = 2, so hydration runs on even seconds. The outer max keeps the
        // value at least 1.
        int intervalSeconds = Math.max(1, (int) Math.ceil(
                Math.max(1, FaisMythicalMonstrositiesConfig.lunarEvents().harvestHydrationInterval) / 20.0));
        if ((world.method_8510() / 20L) % intervalSeconds != 0L) {
            return;
        }
        class_2338 center = anchorPlayer.method_24515();
        // The scanned box spans (2r+1) × 5 × (2r+1) blocks. Players standing close together scan
        // overlapping boxes, so a block can get more than one chance.
        for (class_2338 pos : class_2338.method_10097(center.method_10069(-radius, -2, -radius), center.method_10069(radius, 2, radius))) {
            class_2680 state = world.method_8320(pos);
            if (!(state.method_26204() instanceof class_2344) || world.field_9229.method_43057() > hydrationChance) {
                continue;
            }

            int moisture = state.method_11654(class_2344.field_11009);
            // Moisture 7 is treated as the ceiling. Blocks already there are skipped, so no block
            // update is issued for them.
            if (moisture >= 7) {
                continue;
            }

            world.method_8652(pos, state.method_11657(class_2344.field_11009, 7), 2);
            if (world.field_9229.method_43057() < 0.12F) {
                world.method_14199(class_2398.field_18306, pos.method_10263() + 0.5D, pos.method_10264() + 1.02D, pos.method_10260() + 0.5D,
                        2, 0.2D, 0.0D, 0.2D, 0.01D);
            }
        }
    }

    private static void blessNearbyFarmers(class_3218 world, class_3222 anchorPlayer) {
        class_2338 center = anchorPlayer.method_24515();
        // The box reaches HARVEST_AURA_RADIUS blocks from the anchor's block in every direction
        // and includes the anchor. A player near several anchors is rolled once per anchor.
        class_238 area = new class_238(center).method_1014(HARVEST_AURA_RADIUS);
        for (class_3222 nearby : world.method_8390(class_3222.class, area, p -> !p.method_7325())) {
            if (world.field_9229.method_43057() < 0.35F) {
                // A 120-tick, level-0 effect, given on a 35% roll per nearby player per anchor.
                nearby.method_6092(new class_1293(class_1294.field_5926, 120, 0, false, true));
            }
            if (world.field_9229.method_43057() < 0.2F) {
                world.method_14199(class_2398.field_29642, nearby.method_23317(), nearby.method_23323(0.8D), nearby.method_23321(), 2, 0.25D, 0.2D, 0.25D, 0.01D);
            }
        }
    }

    public static void onPokemonDefeated(class_3218 world, PokemonEntity entity, class_3222 killer) {
        if (!LunarEventManager.isActive(world, LunarEvent.HARVEST_MOON)) {
            return;
        }
        // With no killer, applyRegen returns at once, but tryBonusDrop still runs.
        applyRegen(killer);
        tryBonusDrop(world, entity.method_19538());
    }

    public static void onEntityDefeated(class_3218 world, class_1309 entity, class_3222 killer) {
        if (!LunarEventManager.isActive(world, LunarEvent.HARVEST_MOON)) {
            return;
        }
        applyRegen(killer);
        tryBonusDrop(world, entity.method_19538());
    }

    /**
     * Particles and sound come from the player's own world, not the world passed to the hook.
     */
    private static void applyRegen(class_3222 player) {
        if (player == null) {
            return;
        }
        int regenTicks = FaisMythicalMonstrositiesConfig.lunarEvents().harvestRegenDurationTicks;
        player.method_6092(new class_1293(class_1294.field_5924, regenTicks, 0, false, true));
        class_3218 world = player.method_51469();
        world.method_14199(class_2398.field_11211, player.method_23317(), player.method_23323(0.6D), player.method_23321(),
                6, 0.35D, 0.35D, 0.35D, 0.01D);
        if (world.field_9229.method_43057() < 0.45F) {
            world.method_14199(class_2398.field_11201, player.method_23317(), player.method_23323(0.9D), player.method_23321(),
                    1, 0.2D, 0.2D, 0.2D, 0.02D);
        }
        // Passing null as the source player plays the sound to every player in range.
        world.method_8396(null, player.method_24515(), class_3417.field_26980, class_3419.field_15248, 0.6F, 1.5F);
    }

    private static void tryBonusDrop(class_3218 world, class_243 pos) {
        var cfg = FaisMythicalMonstrositiesConfig.lunarEvents();
        // An empty list skips the drop entirely, so the random index below is never drawn from a
        // zero size.
        if (BONUS_DROPS.isEmpty() || world.field_9229.method_43057() > cfg.harvestBonusDropChance) {
            return;
        }

        class_1792 item = BONUS_DROPS.get(world.field_9229.method_43048(BONUS_DROPS.size()));
        // The count is drawn uniformly from harvestBonusDropMin to harvestBonusDropMax. For
        // example, min 1 and max 3 gives 1 + nextInt(3), which is 1 to 3. The bound must stay
        // positive, so max has to be at least min.
        int count = cfg.harvestBonusDropMin + world.field_9229.method_43048(cfg.harvestBonusDropMax - cfg.harvestBonusDropMin + 1);
        // The item spawns 0.3 blocks above the defeated entity's position.
        class_1542 drop = new class_1542(world, pos.field_1352, pos.field_1351 + 0.3D, pos.field_1350, new class_1799(item, count));
        drop.method_6988();
        world.method_8649(drop);
        world.method_14199(class_2398.field_11211, pos.field_1352, pos.field_1351 + 0.8D, pos.field_1350,
                8, 0.45D, 0.35D, 0.45D, 0.02D);
    }

    private static List<class_1792> buildBonusDrops() {
        List<class_1792> items = new ArrayList<>();
        addIfPresent(items, class_2960.method_60655("minecraft", "wheat"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "oran_berry"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "pecha_berry"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "rawst_berry"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "red_apricorn"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "blue_apricorn"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "white_apricorn"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "black_apricorn"));
        addIfPresent(items, class_2960.method_60655("minecraft", "pumpkin"));
        addIfPresent(items, class_2960.method_60655("minecraft", "melon_slice"));
        addIfPresent(items, class_2960.method_60655("minecraft", "beetroot"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "sitrus_berry"));
        addIfPresent(items, class_2960.method_60655("cobblemon", "leppa_berry"));
        return items;
    }

    /**
     * Ids with no registry entry are skipped silently. The list therefore holds only the items
     * that resolved.
     */
    private static void addIfPresent(List<class_1792> items, class_2960 id) {
        class_7923.field_41178.method_17966(id).ifPresent(items::add);
    }

    /**
     * Accepts blocks of any of the five listed block classes outright. A class_2256 block also
     * qualifies if its registry id is in the cobblemon namespace and its path contains "berry" or
     * "apricorn".
     */
    private static boolean isGrowableCrop(class_2680 state) {
        class_2960 blockId = class_7923.field_41175.method_10221(state.method_26204());
        boolean isCobblemonBerryLike = "cobblemon".equals(blockId.method_12836())
                && (blockId.method_12832().contains("berry") || blockId.method_12832().contains("apricorn"));

        return state.method_26204() instanceof class_2302
                || state.method_26204() instanceof class_2421
                || state.method_26204() instanceof class_2282
                || state.method_26204() instanceof class_2513
                || state.method_26204() instanceof class_3830
                || (state.method_26204() instanceof class_2256 && isCobblemonBerryLike);
    }

    @Override
    protected String getCursorId() {
        return "harvest_moon";
    }
}
