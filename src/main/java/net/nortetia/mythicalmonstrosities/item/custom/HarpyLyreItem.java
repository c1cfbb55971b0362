/*
 * Implements a lyre item that is channeled for a fixed number of ticks and then resolves into
 * either a Gardevoir-to-Harpivoir evolution ritual or a repel pulse with a delayed note sequence.
 * Interacting with a wild Pokemon first tries a Harpivoir assist; interacting with a Gardevoir
 * instead starts the channel and stores that Gardevoir's UUID in the stack's custom data. When the
 * channel completes, the stored target is consumed, with a gaze search as fallback. The ritual
 * then drives a feather entity through TickScheduler tasks until it touches the Gardevoir and
 * forces the evolution. The stored UUID must be written before completion and is cleared on early
 * release.
 */
package net.nortetia.mythicalmonstrosities.item.custom;

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;

import java.util.List;
import java.util.UUID;

import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.util.TickScheduler;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;
import net.minecraft.class_3532;
import net.minecraft.class_6880;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Channel, assist, cooldown and ritual timings are all tick counts. Most state lives on the
 * ItemStack or in scheduled lambdas, which is why nearly every helper is static.
 */
public class HarpyLyreItem extends class_1792 {
    private static final int LYRE_COOLDOWN_TICKS = 100;
    private static final int LYRE_CHANNEL_TICKS = 40;
    private static final int LYRE_CHANNEL_EFFECT_INTERVAL_TICKS = 5;
    private static final int GARDEVOIR_LYRE_COOLDOWN_TICKS = 600;
    private static final double REPEL_RADIUS = 10.0;
    private static final double POKEMON_FLEE_DISTANCE = 2.75;
    private static final double POKEMON_FLEE_SPEED = 1.05;
    /**
     * These four arrays are read in parallel by index in playSequenceAt. The loop runs over
     * offsets.length, so the notes, pitches and volumes must be at least as long, here six each.
     * Notes land between tick 0 and tick 27.
     */
    private static final int[] CREEPY_RITUAL_OFFSETS = {0, 5, 10, 15, 21, 27};
    private static final List<class_6880<class_3414>> CREEPY_RITUAL_NOTES = List.of(
            class_6880.method_40223(class_3417.field_38369),
            class_6880.method_40223(class_3417.field_14813),
            class_6880.method_40223(class_3417.field_38060),
            class_6880.method_40223(class_3417.field_38073),
            class_6880.method_40223(class_3417.field_14812),
            class_6880.method_40223(class_3417.field_38367)
    );
    private static final float[] CREEPY_RITUAL_PITCHES = {0.42F, 0.35F, 0.62F, 0.38F, 0.70F, 0.45F};
    private static final float[] CREEPY_RITUAL_VOLUMES = {0.65F, 0.60F, 0.85F, 0.70F, 0.55F, 0.75F};
    private static final int HARPIVOIR_RITUAL_DURATION_TICKS = 110;
    private static final int HARPIVOIR_EVOLUTION_CHECK_TICK = 60;
    private static final double HARPIVOIR_FEATHER_START_HEIGHT = 5.1;
    private static final double HARPIVOIR_FEATHER_END_HEIGHT = -0.45;
    /**
     * 110 + 60 = 170 ticks. This is a cleanup deadline that removes the feather well after the
     * ritual's final evolution attempt at tick 111.
     */
    private static final int HARPIVOIR_FEATHER_VISUAL_LIFETIME_TICKS = HARPIVOIR_RITUAL_DURATION_TICKS + 60;
    /**
     * This pickup delay of 32767 ticks far outlasts the 170-tick lifetime, so nobody can collect
     * the ritual feather before it is discarded.
     */
    private static final int HARPIVOIR_FEATHER_PICKUP_DELAY_TICKS = Short.MAX_VALUE;
    private static final double GARDEVOIR_GAZE_RANGE = 6.5;
    /**
     * This is the minimum cosine between the look direction and the direction to the target,
     * roughly a 23 degree cone, since cos 23° ≈ 0.9205.
     */
    private static final double GARDEVOIR_GAZE_DOT_THRESHOLD = 0.92;
    /**
     * Key inside the stack's custom-data compound holding the UUID of the Gardevoir clicked to
     * start a channel.
     */
    private static final String GARDEVOIR_TARGET_TAG = "HarpyLyreGardevoirTarget";

    // Harpivoir lyre ability: stun + dazzle a wild Pokemon
    private static final double HARPIVOIR_ASSIST_RADIUS = 32.0;
    private static final int LYRE_ASSIST_STUN_TICKS = 40;   // 2s slow
    private static final int LYRE_ASSIST_GLOW_TICKS = 80;   // 4s dazzle
    /**
     * Flat damage added per successful assist; if the lyre would reach its max damage, it breaks
     * instead.
     */
    private static final int LYRE_ASSIST_DURABILITY_COST = 10;

    public HarpyLyreItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // While on cooldown, the use is refused before the channel starts, so no sound plays and
        // no use ticks run.
        if (user.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }

        // Right-click starts channeling. Actual effects trigger when using completes.
        user.method_6019(hand);
        // The sound is played only on the server and with a null player, so it is broadcast to
        // everyone nearby, the user included.
        if (!world.field_9236) {
            world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(), class_3417.field_26980, class_3419.field_15248, 0.8F, 0.95F);
        }
        return class_1271.method_22428(stack);
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        // Harpivoir assist: if using lyre on a wild Pokemon while an owned Harpivoir is nearby
        if (hand == class_1268.field_5808 && !user.method_37908().field_9236 && entity instanceof PokemonEntity targetPokemonEntity) {
            if (tryCommandHarpivoirAssist((class_3218) user.method_37908(), stack, user, targetPokemonEntity)) {
                return class_1269.field_5812;
            }
        }

        // Fallback: Gardevoir evolution interaction
        if (hand != class_1268.field_5808 || user.method_37908().field_9236 || !(entity instanceof PokemonEntity pokemonEntity)) {
            return class_1269.field_5811;
        }

        class_2960 speciesId = pokemonEntity.getPokemon() != null && pokemonEntity.getPokemon().getSpecies() != null
                ? pokemonEntity.getPokemon().getSpecies().getResourceIdentifier()
                : null;
        // Only the identifier's path is compared, so a "gardevoir" species in any namespace
        // matches. The cooldown is checked here because this path starts the channel itself.
        if (speciesId == null || !"gardevoir".equals(speciesId.method_12832()) || user.method_7357().method_7904(this)) {
            return class_1269.field_5811;
        }

        class_1937 world = user.method_37908();
        user.method_6019(hand);
        // The completion handlers read this UUID later through consumePendingGardevoirTarget,
        // letting a clicked Gardevoir win over the gaze search.
        setPendingGardevoirTarget(stack, pokemonEntity.method_5667());
        world.method_43128(null, user.method_23317(), user.method_23318(), user.method_23321(), class_3417.field_26980, class_3419.field_15248, 0.8F, 0.95F);
        return class_1269.field_21466;
    }

    /** Directly commands the owned Harpivoir to stun + dazzle a nearby wild Pokemon. */
    private static boolean tryCommandHarpivoirAssist(class_3218 world, class_1799 lyreStack, class_1657 player, PokemonEntity targetPokemon) {
        // Target must be a wild Pokemon alive
        if (!targetPokemon.method_5805() || targetPokemon.getPokemon() == null || !targetPokemon.getPokemon().isWild()) {
            // A dead, data-less or owned target makes this return false, so the caller falls
            // through to the Gardevoir handling.
            return false;
        }

        // Find owned Harpivoir nearby
        PokemonEntity harpivoir = findOwnedHarpivoir(world, player);
        if (harpivoir == null) {
            return false;
        }

        // Apply slowness VI to the target for 2s
        targetPokemon.method_6092(new class_1293(class_1294.field_5909, LYRE_ASSIST_STUN_TICKS, 5, false, true, true));
        // Apply 4s dazzle
        targetPokemon.method_6092(new class_1293(class_1294.field_5912, LYRE_ASSIST_GLOW_TICKS, 0, false, true, true));

        // Visual: particles on target
        world.method_14199(class_2398.field_11215,
                targetPokemon.method_23317(), targetPokemon.method_23323(0.55), targetPokemon.method_23321(),
                18, 0.4, 0.3, 0.4, 0.03);

        // Command Harpivoir to attack the target
        harpivoir.method_5980(targetPokemon);
        // The two effects, the particles, the target command and the cry all happen on the same
        // tick that the durability cost and stat are applied.
        harpivoir.playAnimation("cry", List.of());

        world.method_43128(null, harpivoir.method_23317(), harpivoir.method_23318(), harpivoir.method_23321(), class_3417.field_14813, class_3419.field_15251, 1.0F, 1.3F);

        applyLyreAssistDurabilityCost(lyreStack, player);
        player.method_7259(class_3468.field_15372.method_14956(ModItems.HARPY_LYRE));
        return true;
    }

    /**
     * The search box extends 32 blocks around the player's bounding box, but bestDist starts at
     * 32², so corner candidates farther than 32 blocks are dropped. The nearest Harpivoir whose
     * owner UUID equals the player's wins; on equal distance the first one found is kept.
     */
    private static PokemonEntity findOwnedHarpivoir(class_3218 world, class_1657 player) {
        class_238 searchBox = player.method_5829().method_1014(HARPIVOIR_ASSIST_RADIUS);
        PokemonEntity best = null;
        double bestDist = HARPIVOIR_ASSIST_RADIUS * HARPIVOIR_ASSIST_RADIUS;
        for (PokemonEntity candidate : world.method_8390(PokemonEntity.class, searchBox, class_1309::method_5805)) {
            class_2960 speciesId = candidate.getPokemon() != null && candidate.getPokemon().getSpecies() != null
                    ? candidate.getPokemon().getSpecies().getResourceIdentifier() : null;
            if (speciesId == null || !"harpivoir".equals(speciesId.method_12832())) continue;
            Pokemon pokemon = candidate.getPokemon();
            if (pokemon == null || pokemon.isWild() || pokemon.getOwnerPlayer() == null) continue;
            if (!player.method_5667().equals(pokemon.getOwnerPlayer().method_5667())) continue;
            double dist = candidate.method_5858(player);
            if (dist < bestDist) { bestDist = dist; best = candidate; }
        }
        return best;
    }

    /**
     * Non-damageable stacks pay nothing. Example: max damage 100 with current damage 95 gives 105
     * >= 100, so one item is removed from the stack and the break sound plays. Otherwise the new
     * damage value is simply stored.
     */
    private static void applyLyreAssistDurabilityCost(class_1799 stack, class_1657 player) {
        if (!stack.method_7963()) return;
        int nextDamage = stack.method_7919() + LYRE_ASSIST_DURABILITY_COST;
        if (nextDamage >= stack.method_7936()) {
            stack.method_7934(1);
            player.method_5783(class_3417.field_15075, 0.8F, 0.85F);
        } else {
            stack.method_7974(nextDamage);
        }
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8952;
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return LYRE_CHANNEL_TICKS;
    }

    @Override
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
        if (world.field_9236 || !(user instanceof class_1657 player)) {
            return;
        }

        // Elapsed time is recovered from the remaining ticks, e.g. 40 - 35 = 5. Feedback fires
        // only on multiples of 5 (5, 10, … 40), and tick 0 is skipped.
        int elapsedTicks = method_7881(stack, user) - remainingUseTicks;
        if (elapsedTicks <= 0 || elapsedTicks % LYRE_CHANNEL_EFFECT_INTERVAL_TICKS != 0) {
            return;
        }

        float progress = class_3532.method_15363(elapsedTicks / (float) LYRE_CHANNEL_TICKS, 0.0F, 1.0F);
        // Pitch rises linearly with progress: 0.85 at the start, 1.025 at elapsed 20, and 1.2 at
        // elapsed 40.
        float pitch = 0.85F + progress * 0.35F;
        world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_43154, class_3419.field_15248, 0.3F, pitch);
        if (world instanceof class_3218 serverWorld) {
            serverWorld.method_14199(class_2398.field_11215, player.method_23317(), player.method_23323(0.55), player.method_23321(), 5, 0.35, 0.2, 0.35, 0.02);
        }
    }

    @Override
    public void method_7840(class_1799 stack, class_1937 world, class_1309 user, int remainingUseTicks) {
        if (!(user instanceof class_1657 player) || world.field_9236) {
            return;
        }

        int elapsedTicks = method_7881(stack, user) - remainingUseTicks;
        // A release before the full 40 ticks cancels the channel. Clearing the stored UUID here
        // keeps a stale Gardevoir from being evolved by a later channel aimed elsewhere.
        if (elapsedTicks < LYRE_CHANNEL_TICKS) {
            clearPendingGardevoirTarget(stack);
            world.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(), class_3417.field_26944, class_3419.field_15248, 0.7F, 0.8F);
            return;
        }

        resolveCompletedChannel((class_3218) world, stack, player);
    }

    @Override
    public class_1799 method_7861(class_1799 stack, class_1937 world, class_1309 user) {
        if (!world.field_9236 && user instanceof class_1657 player) {
            resolveCompletedChannel((class_3218) world, stack, player);
        }
        return stack;
    }

    /**
     * Evolution takes precedence over the repel pulse. Each branch sets its own cooldown, 600
     * ticks after an evolution and 100 after a repel, and each increments the use stat.
     */
    private void resolveCompletedChannel(class_3218 world, class_1799 stack, class_1657 player) {
        PokemonEntity gardevoirTarget = resolveGardevoirEvolutionTarget(world, stack, player);

        if (gardevoirTarget != null) {
            playHarpivoirEvolutionMoment(world, gardevoirTarget, player, gardevoirTarget.method_23317(), gardevoirTarget.method_23318(), gardevoirTarget.method_23321());
            applyEvolutionDurabilityCost(stack, player);
            player.method_7357().method_7906(this, GARDEVOIR_LYRE_COOLDOWN_TICKS);
            player.method_7259(class_3468.field_15372.method_14956(this));
            return;
        }

        playSequenceAt(world, player.method_23317(), player.method_23318(), player.method_23321(), CREEPY_RITUAL_OFFSETS, CREEPY_RITUAL_NOTES, CREEPY_RITUAL_PITCHES, CREEPY_RITUAL_VOLUMES);
        applyRepelPulse(world, player.method_19538(), player);
        player.method_7357().method_7906(this, LYRE_COOLDOWN_TICKS);
        player.method_7259(class_3468.field_15372.method_14956(this));
    }

    /**
     * Each note gets its own scheduled task at its tick offset. noteIndex is an effectively final
     * copy of i, which the lambda needs in order to capture it.
     */
    private static void playSequenceAt(class_1937 world, double x, double y, double z, int[] offsets, List<class_6880<class_3414>> notes, float[] pitches, float[] volumes) {
        for (int i = 0; i < offsets.length; i++) {
            int noteIndex = i;
            TickScheduler.schedule(offsets[i], () -> world.method_60511(null, x, y, z, notes.get(noteIndex), class_3419.field_15248, volumes[noteIndex], pitches[noteIndex]));
        }
    }

    private static void applyRepelPulse(class_3218 world, class_243 center, class_1657 caster) {
        // The box is 20 wide, 6 tall and 20 deep around the center. Pokemon are therefore filtered
        // by a square reaching ±10 horizontally and ±3 vertically, while players below use a
        // sphere of radius 10.
        class_238 searchBox = class_238.method_30048(center, REPEL_RADIUS * 2.0, 6.0, REPEL_RADIUS * 2.0);

        // Every living Pokemon in the box is affected, owned ones included. The caster is not a
        // Pokemon, so it is never pushed here.
        world.method_8390(PokemonEntity.class, searchBox, pokemon -> pokemon.method_5805()).forEach(pokemon -> {
            class_243 awayVector = pokemon.method_19538().method_1020(center);
            // An entity sitting exactly on the center has no direction to normalize, so it is
            // skipped rather than given an undefined push.
            if (awayVector.method_1027() < 0.0001) {
                return;
            }

            class_243 push = awayVector.method_1029().method_1021(0.55);
            pokemon.method_5762(push.field_1352, 0.08, push.field_1350);
            // The Pokemon gets a 0.55 horizontal push and a 0.08 lift, and its velocity is flagged
            // as changed. It is also sent to navigate 2.75 blocks farther along the same away
            // direction at speed 1.05.
            pokemon.field_6037 = true;

            class_243 fleeTarget = pokemon.method_19538().method_1019(awayVector.method_1029().method_1021(POKEMON_FLEE_DISTANCE));
            pokemon.getNavigation().method_6337(fleeTarget.field_1352, fleeTarget.field_1351, fleeTarget.field_1350, POKEMON_FLEE_SPEED);

            world.method_14199(class_2398.field_11204, pokemon.method_23317(), pokemon.method_23323(0.4), pokemon.method_23321(), 5, 0.2, 0.15, 0.2, 0.01);
        });

        // Other players who are alive, not spectators and not the caster (matched by UUID) are
        // gently pulled toward the center instead. The pull is 0.32 horizontally plus a 0.05 lift.
        world.method_18766(player -> player.method_5805() && !player.method_7325() && !player.method_5667().equals(caster.method_5667())).forEach(player -> {
            if (player.method_19538().method_1025(center) > REPEL_RADIUS * REPEL_RADIUS) {
                return;
            }

            class_243 pullVector = center.method_1020(player.method_19538());
            if (pullVector.method_1027() < 0.0001) {
                return;
            }

            class_243 pull = pullVector.method_1029().method_1021(0.32);
            player.method_5762(pull.field_1352, 0.05, pull.field_1350);
            player.field_6037 = true;
            world.method_14199(class_2398.field_11249, player.method_23317(), player.method_23323(0.7), player.method_23321(), 4, 0.2, 0.25, 0.2, 0.01);
        });

        world.method_14199(class_2398.field_11233, center.field_1352, center.field_1351 + 0.8, center.field_1350, 7, 0.7, 0.22, 0.7, 0.0);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_23116, class_3419.field_15248, 0.55F, 1.65F);
    }

    /**
     * The sounds stay at the Gardevoir's position as captured at resolution time: one note plays
     * now and three follow at ticks 4, 8 and 18. The ritual uses a fresh lyre stack as evolution
     * context, so the check does not depend on the player's stack, which the durability cost may
     * break right afterwards.
     */
    private static void playHarpivoirEvolutionMoment(class_3218 world, PokemonEntity gardevoir, class_1657 user, double x, double y, double z) {
        class_1799 featherStack = new class_1799(ModItems.HARPY_FEATHER);
        class_1799 lyreContextStack = new class_1799(ModItems.HARPY_LYRE);
        world.method_43128(null, x, y, z, class_3417.field_14813, class_3419.field_15248, 0.85F, 0.42F);
        TickScheduler.schedule(4, () -> world.method_43128(null, x, y, z, class_3417.field_14812, class_3419.field_15248, 0.75F, 0.50F));
        TickScheduler.schedule(8, () -> world.method_43128(null, x, y, z, class_3417.field_38060, class_3419.field_15248, 0.65F, 0.76F));
        TickScheduler.schedule(18, () -> world.method_43128(null, x, y, z, class_3417.field_26955, class_3419.field_15248, 0.60F, 0.50F));

        spawnSingleRitualFeather(world, gardevoir, featherStack, lyreContextStack);
    }


    private static void setPendingGardevoirTarget(class_1799 stack, UUID gardevoirUuid) {
        // The existing custom data is read, or an empty default if there is none, and the tag is
        // added or overwritten. Writing the compound back keeps any other keys already on the
        // stack.
        class_2487 compound = stack.method_57825(class_9334.field_49628, class_9279.field_49302).method_57461();
        compound.method_25927(GARDEVOIR_TARGET_TAG, gardevoirUuid);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(compound));
    }

    private static void clearPendingGardevoirTarget(class_1799 stack) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        if (component == null) {
            return;
        }

        class_2487 compound = component.method_57461();
        compound.method_10551(GARDEVOIR_TARGET_TAG);
        // When the tag was the only key, the whole component is removed, so the stack carries no
        // empty custom-data compound.
        if (compound.method_33133()) {
            stack.method_57381(class_9334.field_49628);
        } else {
            stack.method_57379(class_9334.field_49628, class_9279.method_57456(compound));
        }
    }

    /**
     * The tag is cleared before the entity is validated, so even a failed lookup uses up the
     * pending target. A target is returned only if it is loaded in this world, alive, still a
     * Gardevoir and within 6 blocks of the player (36 squared).
     */
    private static PokemonEntity consumePendingGardevoirTarget(class_3218 world, class_1799 stack, class_1657 player) {
        class_9279 component = stack.method_57824(class_9334.field_49628);
        if (component == null) {
            return null;
        }

        class_2487 compound = component.method_57461();
        if (!compound.method_25928(GARDEVOIR_TARGET_TAG)) {
            return null;
        }

        UUID targetUuid = compound.method_25926(GARDEVOIR_TARGET_TAG);
        clearPendingGardevoirTarget(stack);

        if (!(world.method_14190(targetUuid) instanceof PokemonEntity pokemonEntity) || !pokemonEntity.method_5805()) {
            return null;
        }

        class_2960 speciesId = pokemonEntity.getPokemon() != null && pokemonEntity.getPokemon().getSpecies() != null
                ? pokemonEntity.getPokemon().getSpecies().getResourceIdentifier()
                : null;
        if (speciesId == null || !"gardevoir".equals(speciesId.method_12832())) {
            return null;
        }

        if (pokemonEntity.method_5858(player) > 36.0) {
            return null;
        }

        return pokemonEntity;
    }


    /**
     * A clicked Gardevoir that is gone or no longer eligible does not abort the ritual. Instead
     * the gaze search gets a chance to find another one.
     */
    private static PokemonEntity resolveGardevoirEvolutionTarget(class_3218 world, class_1799 stack, class_1657 player) {
        PokemonEntity clickedTarget = consumePendingGardevoirTarget(world, stack, player);
        if (clickedTarget != null && canTriggerHarpivoirEvolution(clickedTarget, world)) {
            return clickedTarget;
        }

        return findFacingEvolvableGardevoir(world, player);
    }

    /**
     * Starting bestScore at the threshold means only Gardevoir with a dot product above 0.92
     * qualify, and the most centered one wins rather than the nearest. For example, one straight
     * ahead scores 1.0, while one 30° off scores about 0.866 and is rejected.
     */
    private static PokemonEntity findFacingEvolvableGardevoir(class_3218 world, class_1657 player) {
        class_243 eyePos = player.method_33571();
        class_243 lookDir = player.method_5828(1.0F).method_1029();
        class_238 searchBox = player.method_5829().method_1014(GARDEVOIR_GAZE_RANGE);
        PokemonEntity bestTarget = null;
        double bestScore = GARDEVOIR_GAZE_DOT_THRESHOLD;

        for (PokemonEntity pokemonEntity : world.method_8390(PokemonEntity.class, searchBox, class_1309::method_5805)) {
            class_2960 speciesId = pokemonEntity.getPokemon() != null && pokemonEntity.getPokemon().getSpecies() != null
                    ? pokemonEntity.getPokemon().getSpecies().getResourceIdentifier()
                    : null;
            if (speciesId == null || !"gardevoir".equals(speciesId.method_12832())) {
                continue;
            }

            if (!canTriggerHarpivoirEvolution(pokemonEntity, world)) {
                continue;
            }

            // The aim point is 60% up the entity's height, so looking at the body rather than the
            // feet counts as facing it.
            class_243 toTarget = pokemonEntity.method_19538().method_1031(0.0, pokemonEntity.method_17682() * 0.6, 0.0).method_1020(eyePos);
            double distance = toTarget.method_1033();
            if (distance > GARDEVOIR_GAZE_RANGE || distance < 0.0001) {
                continue;
            }

            class_243 direction = toTarget.method_1029();
            double facingScore = lookDir.method_1026(direction);
            if (facingScore > bestScore) {
                bestScore = facingScore;
                bestTarget = pokemonEntity;
            }
        }

        return bestTarget;
    }

    /**
     * Only the first evolution whose id is "gardevoir_harpivoir" decides the result: both its
     * requirements and its item context must pass, tested with a fresh lyre stack. If no such
     * evolution exists, the result is false.
     */
    private static boolean canTriggerHarpivoirEvolution(PokemonEntity gardevoir, class_3218 world) {
        if (!gardevoir.method_5805() || gardevoir.getPokemon() == null) {
            return false;
        }

        Pokemon pokemon = gardevoir.getPokemon();
        ItemInteractionEvolution.ItemInteractionContext interactionContext =
                new ItemInteractionEvolution.ItemInteractionContext(new class_1799(ModItems.HARPY_LYRE), world);
        for (Evolution evolution : pokemon.getEvolutions()) {
            if (evolution instanceof ItemInteractionEvolution itemEvolution
                    && "gardevoir_harpivoir".equals(itemEvolution.getId())) {
                return itemEvolution.test(pokemon) && itemEvolution.testContext(pokemon, interactionContext);
            }
        }

        return false;
    }

    private static void applyEvolutionDurabilityCost(class_1799 stack, class_1657 user) {
        if (!stack.method_7963()) {
            return;
        }

        // The cost is half the max durability, but at least 1. With a max of 64 the cost is 32, so
        // a fresh lyre survives one evolution and breaks on the second (32 + 32 >= 64).
        int durabilityCost = Math.max(1, stack.method_7936() / 2);
        int nextDamage = stack.method_7919() + durabilityCost;
        if (nextDamage >= stack.method_7936()) {
            stack.method_7934(1);
            user.method_5783(class_3417.field_15075, 0.8F, 0.85F);
        } else {
            stack.method_7974(nextDamage);
        }
    }

    /**
     * The feather starts 5.1 blocks above a point 1.05 above the Gardevoir's feet, offset 0.45 in
     * x. One scheduled task per tick, 111 in all for ticks 0 through 110, then steers it down
     * along a shrinking orbit that follows the Gardevoir as it moves.
     */
    private static void spawnSingleRitualFeather(class_3218 world, PokemonEntity gardevoir, class_1799 featherStack, class_1799 contextStack) {
        if (!gardevoir.method_5805()) {
            return;
        }

        class_243 center = gardevoir.method_19538().method_1031(0.0, 1.05, 0.0);
        class_1542 ritualFeather = new class_1542(
                world,
                center.field_1352 + 0.45,
                center.field_1351 + HARPIVOIR_FEATHER_START_HEIGHT,
                center.field_1350,
                featherStack.method_46651(1)
        );
        ritualFeather.method_5875(false);
        ritualFeather.method_6982(HARPIVOIR_FEATHER_PICKUP_DELAY_TICKS);
        ritualFeather.method_18800(0.01, -0.015, -0.01);
        world.method_8649(ritualFeather);

        for (int tick = 0; tick <= HARPIVOIR_RITUAL_DURATION_TICKS; tick++) {
            final int step = tick;
            TickScheduler.schedule(step, () -> {
                // Every task first checks that the feather is alive, and each evolution attempt
                // discards it. As a result, later ticks and the tick-111 fallback do nothing once
                // an attempt has run.
                if (!ritualFeather.method_5805()) {
                    return;
                }
                if (!gardevoir.method_5805()) {
                    ritualFeather.method_31472();
                    return;
                }

                class_243 followCenter = gardevoir.method_19538().method_1031(0.0, 1.05, 0.0);
                double progress = class_3532.method_15350(step / (double) HARPIVOIR_RITUAL_DURATION_TICKS, 0.0, 1.0);
                // The height offset interpolates from 5.1 down to -0.45. For example, at step 55
                // progress is 0.5, giving 5.1 - 0.5 × 5.55 = 2.325 blocks above the follow center.
                double fallY = followCenter.field_1351 + class_3532.method_16436(progress, HARPIVOIR_FEATHER_START_HEIGHT, HARPIVOIR_FEATHER_END_HEIGHT);
                double angle = step * 0.16 + Math.sin(step * 0.11) * 0.4;
                // The orbit radius shrinks from 0.38 to 0.24, and z is squashed to 55% of it,
                // which gives an ellipse. The small sine term on y adds a bob of about ±0.04.
                double radius = 0.38 - progress * 0.14;
                double targetX = followCenter.field_1352 + Math.cos(angle) * radius;
                double targetY = fallY + Math.sin(step * 0.30) * 0.04;
                double targetZ = followCenter.field_1350 + Math.sin(angle) * radius * 0.55;
                class_243 targetPos = new class_243(targetX, targetY, targetZ);

                class_243 toTarget = targetPos.method_1020(ritualFeather.method_19538());
                class_243 currentVelocity = ritualFeather.method_18798();
                // Horizontal velocity eases 22% of the way from its current value toward 12% of
                // the remaining offset, so the feather trails its target smoothly instead of
                // snapping to it.
                double horizontalX = class_3532.method_16436(0.22, currentVelocity.field_1352, toTarget.field_1352 * 0.12);
                double horizontalZ = class_3532.method_16436(0.22, currentVelocity.field_1350, toTarget.field_1350 * 0.12);
                double downwardBias = -0.014 - progress * 0.008;
                // Vertical speed is clamped to between -0.024 and -0.008, then capped at the
                // downward bias, which goes from -0.014 to -0.022. The feather therefore always
                // falls at least 0.014 blocks per tick and never rises.
                double verticalVelocity = class_3532.method_15350(currentVelocity.field_1351 + toTarget.field_1351 * 0.05, -0.024, -0.008);
                verticalVelocity = Math.min(verticalVelocity, downwardBias);
                ritualFeather.method_18800(horizontalX, verticalVelocity, horizontalZ);

                // Contact counts only from tick 60 onward. Both boxes are slightly inflated (0.06
                // and 0.14), so a near touch is enough to trigger the evolution.
                if (step >= HARPIVOIR_EVOLUTION_CHECK_TICK
                        && ritualFeather.method_5829().method_1014(0.06).method_994(gardevoir.method_5829().method_1014(0.14))) {
                    tryForceHarpivoirEvolution(gardevoir, world, contextStack);
                    ritualFeather.method_31472();
                }
            });
        }

        // If the feather never touched the Gardevoir, the evolution is still attempted one tick
        // after the ritual ends.
        TickScheduler.schedule(HARPIVOIR_RITUAL_DURATION_TICKS + 1, () -> {
            if (ritualFeather.method_5805()) {
                tryForceHarpivoirEvolution(gardevoir, world, contextStack);
                ritualFeather.method_31472();
            }
        });

        TickScheduler.schedule(HARPIVOIR_FEATHER_VISUAL_LIFETIME_TICKS, () -> {
            if (ritualFeather.method_5805()) {
                ritualFeather.method_31472();
            }
        });
    }

    /**
     * The requirements are re-tested right before forceEvolve, because the Pokemon may have
     * changed during the 110-tick ritual. Only the first matching evolution id is considered,
     * whether or not it passes.
     */
    private static void tryForceHarpivoirEvolution(PokemonEntity gardevoir, class_3218 world, class_1799 contextStack) {
        if (!gardevoir.method_5805() || gardevoir.getPokemon() == null) {
            return;
        }

        Pokemon pokemon = gardevoir.getPokemon();
        ItemInteractionEvolution.ItemInteractionContext interactionContext =
                new ItemInteractionEvolution.ItemInteractionContext(contextStack, world);
        for (Evolution evolution : pokemon.getEvolutions()) {
            if (evolution instanceof ItemInteractionEvolution itemEvolution
                    && "gardevoir_harpivoir".equals(itemEvolution.getId())) {
                if (itemEvolution.test(pokemon) && itemEvolution.testContext(pokemon, interactionContext)) {
                    itemEvolution.forceEvolve(pokemon);
                }
                return;
            }
        }
    }
}
