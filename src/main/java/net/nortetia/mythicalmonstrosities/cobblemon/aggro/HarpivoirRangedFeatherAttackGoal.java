/*
 * A ranged attack goal that makes a Pokemon mob stand still, turn towards its target and shoot a
 * burst of feather projectiles. The start and continue checks run the same tests: a target exists,
 * the target is not a server player in a Cobblemon battle, the mob is a wild Pokemon or one that
 * already has a target, and the target is alive, not excluded by the player-state checks, 5 to 16
 * blocks away and in sight. Each attack plays a 57-tick animation; the burst fires 18 ticks in,
 * and a 30-tick cooldown then runs once the animation has ended.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.aggro;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.EnumSet;
import java.util.List;

import net.nortetia.mythicalmonstrosities.entity.custom.HarpyFeatherProjectileEntity;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

public class HarpivoirRangedFeatherAttackGoal extends class_1352 {
    /**
     * Distances are compared squared, so 256 is 16 blocks and 25 is 5 blocks.
     */
    private static final double MAX_ATTACK_DISTANCE_SQUARED = 256.0D;
    private static final double MIN_ATTACK_DISTANCE_SQUARED = 25.0D;
    private static final int ATTACK_COOLDOWN_TICKS = 30;
    private static final int MIN_FEATHERS_PER_ATTACK = 2;
    private static final int MAX_FEATHERS_PER_ATTACK = 5;
    /**
     * Rounds to 57 ticks for the whole swing; the windup below rounds to 18.
     */
    private static final int ATTACK_ANIMATION_TICKS = (int) Math.round(57.142);
    private static final int ATTACK_WINDUP_TICKS = (int) Math.round(17.858);

    private final class_1314 mob;
    private int attackCooldown;
    private int attackAnimationTicks;
    private boolean firedDuringCurrentAnimation;
    /**
     * Captured when an animation starts, so the burst goes to that entity even if the mob's live
     * target changes mid-swing.
     */
    private class_1309 queuedTarget;

    public HarpivoirRangedFeatherAttackGoal(class_1314 mob) {
        this.mob = mob;
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18405, class_1352.class_4134.field_18406));
    }

    private boolean isTargetPlayerInBattle() {
        if (mob.method_5968() instanceof class_1657 player) {
            // Only a server-side player can be looked up in the battle registry; any other player
            // makes this return false.
            if (player instanceof class_3222 serverPlayer) {
                return BattleRegistry.getBattleByParticipatingPlayer(serverPlayer) != null;
            }
        }
        return false;
    }

    private boolean canUseRangedAttack() {
        if (!(this.mob instanceof PokemonEntity pokemonEntity)) {
            return false;
        }

        Pokemon pokemon = pokemonEntity.getPokemon();
        if (pokemon == null) {
            return false;
        }

        // Wild Pokemon may use the attack without any further condition.
        if (pokemon.isWild()) {
            return true;
        }

        // Owned Pokemon may only attack while already targeting someone.
        return this.mob.method_5968() != null;
    }

    private boolean isValidTarget(class_1309 target) {
        if (target instanceof class_1657 player && (player.method_7337() || player.method_7325())) {
            return false;
        }
        if (!target.method_5805()) {
            return false;
        }

        double distance = this.mob.method_5858(target);
        if (distance > MAX_ATTACK_DISTANCE_SQUARED || distance < MIN_ATTACK_DISTANCE_SQUARED) {
            return false;
        }

        return this.mob.method_5985().method_6369(target);
    }

    @Override
    public boolean method_6264() {
        class_1309 target = this.mob.method_5968();
        if (target == null) {
            return false;
        }
        if (isTargetPlayerInBattle()) {
            return false;
        }
        if (!canUseRangedAttack()) {
            return false;
        }
        return isValidTarget(target);
    }

    @Override
    public boolean method_6266() {
        class_1309 target = this.mob.method_5968();
        if (target == null) {
            return false;
        }
        if (isTargetPlayerInBattle()) {
            return false;
        }
        if (!canUseRangedAttack()) {
            return false;
        }
        return isValidTarget(target);
    }

    /**
     * Clears all animation and cooldown state, so a swing cut short is not resumed and the next
     * start can attack at once.
     */
    @Override
    public void method_6270() {
        this.attackCooldown = 0;
        this.attackAnimationTicks = 0;
        this.firedDuringCurrentAnimation = false;
        this.queuedTarget = null;
    }

    @Override
    public void method_6268() {
        class_1309 target = this.mob.method_5968();
        if (target == null) {
            return;
        }

        // Stops the current pathing every tick, so the mob shoots from where it stands.
        this.mob.method_5942().method_6340();
        class_1309 lookTarget = this.queuedTarget != null && this.queuedTarget.method_5805() ? this.queuedTarget : target;
        orientMobTowards(lookTarget);

        // While an animation runs, the cooldown is frozen and no new swing can begin.
        if (this.attackAnimationTicks > 0) {
            // Counts up from 0 on the first animation tick. The burst fires when this reaches 18,
            // with 39 ticks left. If the queued target dies before that, nothing fires and no
            // cooldown is set.
            int elapsedTicks = ATTACK_ANIMATION_TICKS - this.attackAnimationTicks;

            // Fire mid-animation so projectiles visually launch with the swing.
            if (!this.firedDuringCurrentAnimation
                    && elapsedTicks >= ATTACK_WINDUP_TICKS
                    && this.queuedTarget != null
                    && this.queuedTarget.method_5805()
                    && this.mob.method_37908() instanceof class_3218 serverWorld) {
                fireFeatherBurst(serverWorld, this.queuedTarget);
                this.attackCooldown = ATTACK_COOLDOWN_TICKS;
                this.firedDuringCurrentAnimation = true;
            }

            this.attackAnimationTicks--;
            if (this.attackAnimationTicks == 0) {
                this.firedDuringCurrentAnimation = false;
                this.queuedTarget = null;
            }
            return;
        }

        // Decrements only between animations. After a burst, the next swing queues on the 30th
        // idle tick after the animation ends.
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }

        // Animations are started only on the server world.
        if (this.attackCooldown > 0 || !(this.mob.method_37908() instanceof class_3218)) {
            return;
        }

        this.queuedTarget = target;
        this.attackAnimationTicks = ATTACK_ANIMATION_TICKS;
        this.firedDuringCurrentAnimation = false;

        if (this.mob instanceof PokemonEntity pokemonEntity) {
            pokemonEntity.playAnimation("special", List.of());
        }
    }

    private void orientMobTowards(class_1309 lookTarget) {
        double deltaX = lookTarget.method_23317() - this.mob.method_23317();
        double deltaZ = lookTarget.method_23321() - this.mob.method_23321();
        // The horizontal angle to the target is converted from radians to degrees and offset by 90
        // to match the mob's yaw.
        float targetYaw = (float) (class_3532.method_15349(deltaZ, deltaX) * (180.0D / Math.PI)) - 90.0f;
        float yawDelta = class_3532.method_15393(targetYaw - this.mob.method_36454());

        // Slow rotational snap: allow only a small turn per tick so the swing is readable.
        float clampedYaw = class_3532.method_15393(this.mob.method_36454() + class_3532.method_15363(yawDelta, -25.0f, 25.0f));
        this.mob.method_36456(clampedYaw);
        this.mob.method_5847(clampedYaw);
        // Body yaw, head yaw and facing all get the same value, so no part lags behind.
        this.mob.field_6283 = clampedYaw;
        this.mob.method_5988().method_6226(lookTarget, 360.0f, 360.0f);
    }

    private void fireFeatherBurst(class_3218 world, class_1309 target) {
        class_5819 random = this.mob.method_59922();
        // Each burst fires between 2 and 5 feathers.
        int featherCount = random.method_39332(MIN_FEATHERS_PER_ATTACK, MAX_FEATHERS_PER_ATTACK);

        for (int i = 0; i < featherCount; i++) {
            HarpyFeatherProjectileEntity projectile = new HarpyFeatherProjectileEntity(world, this.mob, new class_1799(ModItems.HARPY_FEATHER));
            projectile.method_7438(3.0d);

            double x = target.method_23317() - this.mob.method_23317();
            // Aims at a point a third of the way up the target, measured from the projectile's own
            // height.
            double y = target.method_23323(1.0D / 3.0D) - projectile.method_23318();
            double z = target.method_23321() - this.mob.method_23321();
            double horizontalDistance = Math.sqrt((x * x) + (z * z));

            // Speed and spread do not depend on the distance to the target.
            float speed = 1.75f + random.method_43057() * 0.15f;
            float divergence = 6.0f + random.method_43057() * 5.0f;

            // Raising the aim by a fifth of the horizontal distance lifts the arc: a target 10
            // blocks away is aimed 2 blocks higher.
            projectile.method_7485(x, y + horizontalDistance * 0.2d, z, speed, divergence);
            world.method_8649(projectile);
        }

        // One sound plays at the mob's position per burst, not per feather.
        world.method_43128(null, this.mob.method_23317(), this.mob.method_23318(), this.mob.method_23321(), class_3417.field_14600, class_3419.field_15251, 0.9f, 1.1f);
    }
}
