/*
 * Adds flight, water walking, home-keeping and particle effects to Pokémon entities of the species
 * cobblemon:selyn, running at the end of every tick and only on the server world. A tamed Selyn
 * that SelynInvokeLockManager reports as locked is pinned to an anchor point and circled by a ring
 * of particles that tightens with lock progress, with a one-time burst if a blue gemstone held
 * during that invoke disappears. A wild Selyn gets a home block, saved to and loaded from entity
 * NBT, and is steered or teleported back when it strays. Otherwise the entity hovers on water or
 * damps its vertical speed in the air, leaving foot particles as it moves. Per-entity counters
 * live in instance fields, while two static maps keyed by entity UUID are shared by every Selyn
 * and cleared whenever that entity is not invoking.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.lunar.SelynInvokeLockManager;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3486;
import net.minecraft.class_3610;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Extends class_1314 so the mixin body can call the inherited entity members directly through
 * this.
 */
@Mixin(PokemonEntity.class)
public abstract class SelynAirWalkMixin extends class_1314 {
    /**
     * Every tick compares the species resource identifier against this id, and entities that don't
     * match get none of the behavior below.
     */
    @Unique private static final class_2960 FMM_SELYN_ID = class_2960.method_60655("cobblemon", "selyn");

    @Unique private static final int FMM_AIR_IDLE_PARTICLE_INTERVAL_TICKS = 6;
    /**
     * Blocks of accumulated horizontal travel per burst of step particles.
     */
    @Unique private static final double FMM_AIR_STEP_DISTANCE = 0.52;
    /**
     * Both radii are compared squared: 44 gives 1936 for steering and 72 gives 5184 for
     * teleporting home.
     */
    @Unique private static final int FMM_WILD_HOME_RADIUS_BLOCKS = 44;
    @Unique private static final int FMM_WILD_HARD_RETURN_DISTANCE_BLOCKS = 72;
    /**
     * The three coordinate keys and the cooldown key are written together, and only while a home
     * is set.
     */
    @Unique private static final String FMM_WILD_HOME_NBT_X = "fmmSelynWildHomeX";
    @Unique private static final String FMM_WILD_HOME_NBT_Y = "fmmSelynWildHomeY";
    @Unique private static final String FMM_WILD_HOME_NBT_Z = "fmmSelynWildHomeZ";
    @Unique private static final int FMM_WILD_REPATH_INTERVAL_TICKS = 20;
    /**
     * How far below the feet isClearlyAirborne looks for an empty block.
     */
    @Unique private static final double FMM_MIN_AIRBORNE_PARTICLE_CLEARANCE = 0.2;
    @Unique private static final String FMM_WILD_REPATH_COOLDOWN_NBT = "fmmSelynWildRepathCooldown";
    @Unique private static final int FMM_ORBITAL_SHARD_COUNT = 10;
    @Unique private static final double FMM_ORBITAL_BASE_RADIUS = 1.15;
    @Unique private static final double FMM_ORBITAL_MIN_RADIUS = 0.06;
    @Unique private static final double FMM_ORBITAL_HEIGHT = 1.18;
    @Unique private static final double FMM_ORBITAL_SPEED = 0.24;
    /**
     * Fraction of climaxProgress after which the orbit radius starts shrinking and the extra
     * particle type appears.
     */
    @Unique private static final float FMM_ORBITAL_TIGHTEN_START = 0.80f;
    /**
     * Shared by all Selyn entities and keyed by UUID; both maps lose an entity's entry on any tick
     * where it is not invoking.
     */
    @Unique private static final ConcurrentHashMap<UUID, Boolean> FMM_SEEN_BLUE_GEMSTONE_DURING_INVOKE = new ConcurrentHashMap<>();
    @Unique private static final ConcurrentHashMap<UUID, Boolean> FMM_INVOKE_SHATTERED = new ConcurrentHashMap<>();

    /**
     * Ticks left before the next idle puff; reset to 0 on landing or whenever the entity moves.
     */
    @Unique
    private int fmm$airIdleParticleCooldown = 0;
    /**
     * Carries leftover distance between ticks so that step particles follow distance travelled
     * rather than tick count.
     */
    @Unique
    private double fmm$airStepAccumulator = 0.0;
    /**
     * Set on the first wild tick and set back to null once the entity is no longer wild.
     */
    @Unique
    private class_2338 fmm$wildHomePos;
    @Unique
    private int fmm$wildRepathCooldown = 0;
    /**
     * Position captured on the first locked tick and kept until the lock ends.
     */
    @Unique
    private class_243 fmm$invokeLockAnchor;

    protected SelynAirWalkMixin(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
    }

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void fmm$enableSelynAirWalkAndParticles(CallbackInfo ci) {
        // Client worlds return here, so all movement changes and particle spawning happen on the
        // server side only.
        class_1937 world = this.method_37908();
        if (!(world instanceof class_3218)) {
            return;
        }

        class_3218 serverWorld = (class_3218)world;
        Pokemon pokemon = ((PokemonEntity)(Object)this).getPokemon();
        if (pokemon == null || pokemon.getSpecies() == null) {
            return;
        }
        if (!FMM_SELYN_ID.equals(pokemon.getSpecies().getResourceIdentifier())) {
            return;
        }

        // The lock is checked only for non-wild entities, so a wild Selyn never enters the invoke
        // branch.
        boolean invokingBlueMoon = !pokemon.isWild()
                && SelynInvokeLockManager.isLocked(serverWorld, this.method_5667());
        if (invokingBlueMoon) {
            if (this.fmm$invokeLockAnchor == null) {
                this.fmm$invokeLockAnchor = this.method_19538();
            }
            // Small drift is tolerated and only a move of more than 0.15 blocks snaps back; the
            // comparison is squared (0.0225) to avoid a square root.
            if (this.fmm$invokeLockAnchor.method_1025(this.method_19538()) > 0.15 * 0.15) {
                this.method_5859(this.fmm$invokeLockAnchor.field_1352, this.fmm$invokeLockAnchor.field_1351, this.fmm$invokeLockAnchor.field_1350);
            }
            // Navigation is stopped every tick so pathing cannot pull the entity away from the
            // anchor.
            this.method_5942().method_6340();
            class_243 velocity = this.method_18798();
            // Only the horizontal part is zeroed, and vertical velocity is kept.
            if (velocity.method_37268() > 0.0) {
                this.method_18800(0.0, velocity.field_1351, 0.0);
                this.field_6037 = true;
            }
            emitOrbitalMoonShards(serverWorld, pokemon);
        } else {
            // Leaving the lock clears the anchor and both map entries, so the next invoke captures
            // a fresh anchor and can shatter again.
            this.fmm$invokeLockAnchor = null;
            FMM_SEEN_BLUE_GEMSTONE_DURING_INVOKE.remove(this.method_5667());
            FMM_INVOKE_SHATTERED.remove(this.method_5667());
        }

        if (pokemon.isWild()) {
            keepWildSelynNearHome();
        }
        else {
            // Dropping the home means that if the entity becomes wild again it takes its home from
            // wherever it is then.
            this.fmm$wildHomePos = null;
        }

        // Water walking takes priority and returns early, skipping the airborne damping below.
        if (stabilizeWaterWalk(serverWorld)) {
            this.method_5875(true);
            emitAirWalkStepParticles(serverWorld);
            // The 0.0125 threshold matches the one emitAirIdleParticles checks itself.
            if (Math.hypot(this.method_23317() - this.field_6014, this.method_23321() - this.field_5969) <= 0.0125) {
                emitAirIdleParticles(serverWorld);
            }
            return;
        }

        // Only apply anti-gravity behavior while airborne.
        boolean airborne = !this.method_24828() && !this.field_5992;
        // Resetting both counters makes particle timing start fresh the next time the entity
        // leaves the ground.
        if (!airborne) {
            this.method_5875(false);
            this.fmm$airIdleParticleCooldown = 0;
            this.fmm$airStepAccumulator = 0.0;
            return;
        }

        this.method_5875(true);

        class_243 velocity = this.method_18798();
        // Vertical damping applies only while the navigation check method_6357 returns true.
        if (this.method_5942().method_6357()) {
            double stabilizedVerticalVelocity;
            // Rising faster than 0.08 is capped to 0.025 and falling faster than -0.12 to -0.05;
            // anything between is scaled, so -0.1 becomes -0.072.
            if (velocity.field_1351 > 0.08) {
                stabilizedVerticalVelocity = 0.025;
            }
            else if (velocity.field_1351 < -0.12) {
                stabilizedVerticalVelocity = -0.05;
            }
            else {
                stabilizedVerticalVelocity = velocity.field_1351 * 0.72;
            }

            // Velocity is rewritten only when damping changes it by more than 0.001; for example,
            // 0.001 scaled to 0.00072 differs by 0.00028 and is left as is.
            if (Math.abs(stabilizedVerticalVelocity - velocity.field_1351) > 0.001) {
                this.method_18800(velocity.field_1352, stabilizedVerticalVelocity, velocity.field_1350);
                this.field_6037 = true;
            }
        }

        emitAirWalkStepParticles(serverWorld);
        // Step particles need only movement, but idle puffs also need the stricter clearance test.
        if (isClearlyAirborne()) {
            emitAirIdleParticles(serverWorld);
        }
    }

    @Inject(method = "writeNbt", at = @At("TAIL"))
    private void fmm$writeSelynWildHome(class_2487 nbt, CallbackInfoReturnable<class_2487> cir) {
        // Entities without a home, such as tamed ones, write no extra keys.
        if (this.fmm$wildHomePos == null) {
            return;
        }
        nbt.method_10569(FMM_WILD_HOME_NBT_X, this.fmm$wildHomePos.method_10263());
        nbt.method_10569(FMM_WILD_HOME_NBT_Y, this.fmm$wildHomePos.method_10264());
        nbt.method_10569(FMM_WILD_HOME_NBT_Z, this.fmm$wildHomePos.method_10260());
        nbt.method_10569(FMM_WILD_REPATH_COOLDOWN_NBT, this.fmm$wildRepathCooldown);
    }

    @Inject(method = "readNbt", at = @At("TAIL"))
    private void fmm$readSelynWildHome(net.minecraft.class_2487 nbt, CallbackInfo ci) {
        if (nbt.method_10545(FMM_WILD_HOME_NBT_X) && nbt.method_10545(FMM_WILD_HOME_NBT_Y) && nbt.method_10545(FMM_WILD_HOME_NBT_Z)) {
            this.fmm$wildHomePos = new class_2338(
                    nbt.method_10550(FMM_WILD_HOME_NBT_X),
                    nbt.method_10550(FMM_WILD_HOME_NBT_Y),
                    nbt.method_10550(FMM_WILD_HOME_NBT_Z)
            );
            // The cooldown is restored only alongside a complete home and is clamped to at least
            // 0.
            this.fmm$wildRepathCooldown = Math.max(0, nbt.method_10550(FMM_WILD_REPATH_COOLDOWN_NBT));
        }
        else {
            // If any coordinate key is missing, the home is cleared and the next wild tick picks
            // the current block.
            this.fmm$wildHomePos = null;
        }
    }

    /**
     * Pulls a wild Selyn back toward its home block: nothing happens within 44 blocks, it is
     * re-pathed and nudged beyond that, and it is teleported home beyond 72.
     */
    @Unique
    private void keepWildSelynNearHome() {
        if (this.fmm$wildHomePos == null) {
            this.fmm$wildHomePos = this.method_24515();
        }

        double distanceSqFromHome = this.fmm$wildHomePos.method_19770(this.method_19538());
        final double softLimitSq = FMM_WILD_HOME_RADIUS_BLOCKS * FMM_WILD_HOME_RADIUS_BLOCKS;
        // Inside the soft radius the repath cooldown does not count down either.
        if (distanceSqFromHome <= softLimitSq) {
            return;
        }

        if (this.fmm$wildRepathCooldown > 0) {
            this.fmm$wildRepathCooldown--;
        }
        // A path home at speed 1.08 is issued when the cooldown runs out or the navigation check
        // is true, then re-armed for 20 ticks.
        if (this.fmm$wildRepathCooldown <= 0 || this.method_5942().method_6357()) {
            this.method_5942().method_6337(
                    this.fmm$wildHomePos.method_10263() + 0.5,
                    this.fmm$wildHomePos.method_10264(),
                    this.fmm$wildHomePos.method_10260() + 0.5,
                    1.08
            );
            this.fmm$wildRepathCooldown = FMM_WILD_REPATH_INTERVAL_TICKS;
        }

        class_243 toHome = class_243.method_24953(this.fmm$wildHomePos).method_1020(this.method_19538());
        // A near-zero vector is skipped so normalizing never divides by almost nothing.
        if (toHome.method_1027() > 0.0001) {
            class_243 normalized = toHome.method_1029();
            class_243 velocity = this.method_18798();
            // Keeps 70% of horizontal velocity and adds 0.08 toward home; for example, vx 0.5
            // heading straight along x becomes 0.35 + 0.08 = 0.43, and vertical velocity is
            // untouched.
            this.method_18800(
                    velocity.field_1352 * 0.70 + normalized.field_1352 * 0.08,
                    velocity.field_1351,
                    velocity.field_1350 * 0.70 + normalized.field_1350 * 0.08
            );
            this.field_6037 = true;
        }

        final double hardLimitSq = FMM_WILD_HARD_RETURN_DISTANCE_BLOCKS * FMM_WILD_HARD_RETURN_DISTANCE_BLOCKS;
        // The distance was measured before this tick's steering; after teleporting, navigation
        // stops and the zero cooldown forces a repath on the next tick spent outside the radius.
        if (distanceSqFromHome > hardLimitSq) {
            this.method_5859(this.fmm$wildHomePos.method_10263() + 0.5, this.fmm$wildHomePos.method_10264(), this.fmm$wildHomePos.method_10260() + 0.5);
            this.method_5942().method_6340();
            this.fmm$wildRepathCooldown = 0;
        }
    }

    /**
     * Returns true when the block sampled 0.2 below the feet holds fluid matching
     * class_3486.field_15517, and holds the entity on top of that block.
     */
    @Unique
    private boolean stabilizeWaterWalk(class_3218 world) {
        class_2338 feetPos = class_2338.method_49637(this.method_23317(), this.method_23318() - 0.2, this.method_23321());
        class_3610 fluidState = world.method_8316(feetPos);
        if (!fluidState.method_15767(class_3486.field_15517)) {
            return false;
        }

        // Target is the top of the fluid block; for example, y 63.9 samples block 63, so the
        // entity is lifted to 64, while y 64.1 samples 63.9, also block 63, and stays where it is.
        double targetY = feetPos.method_10264() + 1.0;
        double y = this.method_23318();
        if (y < targetY) {
            this.method_5814(this.method_23317(), targetY, this.method_23321());
        }

        class_243 velocity = this.method_18798();
        // Only downward velocity is cancelled, so upward motion can still leave the water.
        if (velocity.field_1351 < 0.0) {
            this.method_18800(velocity.field_1352, 0.0, velocity.field_1350);
            this.field_6037 = true;
        }
        this.field_6017 = 0.0f;
        return true;
    }

    /**
     * Spawns a small puff while the entity stays nearly still horizontally, measured against the
     * stored coordinates field_6014 and field_5969.
     */
    @Unique
    private void emitAirIdleParticles(class_3218 world) {
        double horizontalDistance = Math.hypot(this.method_23317() - this.field_6014, this.method_23321() - this.field_5969);
        if (horizontalDistance > 0.0125) {
            this.fmm$airIdleParticleCooldown = 0;
            return;
        }

        // With the cooldown set to 6, ticks 1 to 6 after a puff only count down and tick 7 spawns
        // the next one.
        if (this.fmm$airIdleParticleCooldown > 0) {
            this.fmm$airIdleParticleCooldown--;
            return;
        }

        spawnFootParticles(world, 2, 0.08, 0.02, 0.08, 0.01);
        this.fmm$airIdleParticleCooldown = FMM_AIR_IDLE_PARTICLE_INTERVAL_TICKS;
    }

    /**
     * Converts horizontal travel into bursts; for example, at 0.3 per tick the second tick reaches
     * 0.6, spawns one burst and keeps 0.08.
     */
    @Unique
    private void emitAirWalkStepParticles(class_3218 world) {
        double horizontalDistance = Math.hypot(this.method_23317() - this.field_6014, this.method_23321() - this.field_5969);
        if (horizontalDistance <= 0.0001) {
            return;
        }

        this.fmm$airStepAccumulator += horizontalDistance;
        // A loop rather than an if, so a tick covering 1.1 blocks gives two bursts and keeps 0.06.
        while (this.fmm$airStepAccumulator >= FMM_AIR_STEP_DISTANCE) {
            spawnFootParticles(world, 6, 0.12, 0.03, 0.12, 0.02);
            this.fmm$airStepAccumulator -= FMM_AIR_STEP_DISTANCE;
        }
    }

    @Unique
    private void spawnFootParticles(class_3218 world, int count, double spreadX, double spreadY, double spreadZ, double speed) {
        world.method_14199(
                class_2398.field_11207,
                this.method_23317(),
                this.method_23318() + 0.05,
                this.method_23321(),
                count,
                spreadX,
                spreadY,
                spreadZ,
                speed
        );
    }

    @Unique
    private void emitOrbitalMoonShards(class_3218 world, Pokemon pokemon) {
        UUID entityId = this.method_5667();
        // Any tick of the invoke on which the gemstone is held marks it as seen, and that mark
        // stays until the invoke ends.
        boolean hasBlueGemstone = pokemon.heldItem() != null
                && !pokemon.heldItem().method_7960()
                && pokemon.heldItem().method_31574(ModItems.BLUE_GEMSTONE);
        if (hasBlueGemstone) {
            FMM_SEEN_BLUE_GEMSTONE_DURING_INVOKE.put(entityId, true);
        }

        float lockProgress = SelynInvokeLockManager.getLockProgress(world, entityId);
        // Progress reaches full climax at a lock progress of 0.425; for example, 0.3825 gives 0.9,
        // so tighten is 0.5 and the radius is 0.575, and at full climax the radius bottoms out at
        // 0.06.
        float climaxProgress = Math.min(1.0f, lockProgress / 0.425f);
        double radius = FMM_ORBITAL_BASE_RADIUS;
        if (climaxProgress > FMM_ORBITAL_TIGHTEN_START) {
            float tighten = (climaxProgress - FMM_ORBITAL_TIGHTEN_START) / (1.0f - FMM_ORBITAL_TIGHTEN_START);
            radius = Math.max(FMM_ORBITAL_MIN_RADIUS, FMM_ORBITAL_BASE_RADIUS * (1.0 - tighten));
        }

        double centerX = this.method_23317();
        double centerY = this.method_23318() + FMM_ORBITAL_HEIGHT;
        double centerZ = this.method_23321();
        // Angle advances with field_6012 plus 0.15 of the world value from method_8510, and the
        // ten shards are spaced 36 degrees apart.
        double age = this.field_6012 + world.method_8510() * 0.15;
        for (int i = 0; i < FMM_ORBITAL_SHARD_COUNT; i++) {
            double initialOffset = (Math.PI * 2.0 / FMM_ORBITAL_SHARD_COUNT) * i;
            double angle = age * FMM_ORBITAL_SPEED + initialOffset;
            double x = centerX + Math.cos(angle) * radius;
            double z = centerZ + Math.sin(angle) * radius;
            // Height bobs by at most 0.04, twice per revolution.
            double y = centerY + Math.sin(angle * 2.0) * 0.04;
            world.method_14199(class_2398.field_11207, x, y, z, 1, 0, 0, 0, 0);
            if (climaxProgress > FMM_ORBITAL_TIGHTEN_START) {
                world.method_14199(class_2398.field_29644, x, y, z, 1, 0, 0.01, 0, 0);
            }
        }

        // Burst once when the blue gemstone seen during this invoke is no longer held.
        boolean shattered = Boolean.TRUE.equals(FMM_INVOKE_SHATTERED.get(entityId));
        // Requires the gemstone to have been seen earlier in this invoke and to be absent now; the
        // shattered flag blocks repeats until the maps are cleared when the invoke ends.
        if (!shattered && Boolean.TRUE.equals(FMM_SEEN_BLUE_GEMSTONE_DURING_INVOKE.get(entityId)) && !hasBlueGemstone) {
            FMM_INVOKE_SHATTERED.put(entityId, true);
            world.method_14199(class_2398.field_17909, centerX, centerY, centerZ, 1, 0, 0, 0, 0);
            for (int i = 0; i < 20; i++) {
                double theta = (Math.PI * 2.0 / 20.0) * i;
                // Burst speeds cycle through 0.15, 0.19 and 0.23 as i % 3 goes from 0 to 2.
                double speed = 0.15 + (i % 3) * 0.04;
                double velX = Math.cos(theta) * speed;
                double velZ = Math.sin(theta) * speed;
                world.method_14199(class_2398.field_11207, centerX, centerY, centerZ, 1, velX, 0.2, velZ, 0.01);
                world.method_14199(class_2398.field_29644, centerX, centerY, centerZ, 1, velX, 0.04, velZ, 0.02);
            }
        }
    }

    /**
     * Stricter than the airborne test in tick: it also rejects field_5976 and requires the block
     * 0.2 below the feet to pass method_26215.
     */
    @Unique
    private boolean isClearlyAirborne() {
        if (this.method_24828() || this.field_5992 || this.field_5976) {
            return false;
        }
        class_2338 belowFeet = class_2338.method_49637(this.method_23317(), this.method_23318() - FMM_MIN_AIRBORNE_PARTICLE_CLEARANCE, this.method_23321());
        return this.method_37908().method_8320(belowFeet).method_26215();
    }
}
