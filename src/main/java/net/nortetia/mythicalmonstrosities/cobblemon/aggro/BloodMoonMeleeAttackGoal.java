/*
 * Melee chasing and striking that runs only during a blood moon. The start and continue checks
 * first ask BloodMoonManager about the mob's world. They then drop out if the mob's current target
 * is a server player in a Cobblemon battle, and only after that defer to the parent melee goal,
 * which handles pathing and hitting at a fixed 18-tick interval.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.aggro;

import com.cobblemon.mod.common.battles.BattleRegistry;

import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonManager;
import net.minecraft.class_1314;
import net.minecraft.class_1366;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class BloodMoonMeleeAttackGoal extends class_1366 {
    private final class_1314 mob;
    private static final int ATTACK_INTERVAL_TICKS = 18;

    public BloodMoonMeleeAttackGoal(class_1314 mob, double speed) {
        super(mob, speed, true);
        this.mob = mob;
    }

    /**
     * Only a server world can be asked, so in any other world this returns false and the goal
     * never runs.
     */
    private boolean isBloodMoonActive() {
        class_1937 world = mob.method_37908();
        if (world instanceof class_3218 serverWorld) {
            return BloodMoonManager.isBloodMoon(serverWorld);
        }
        return false;
    }

    private boolean isTargetPlayerInBattle() {
        if (mob.method_5968() instanceof class_1657 player) {
            if (player instanceof class_3222 serverPlayer) {
                return BattleRegistry.getBattleByParticipatingPlayer(serverPlayer) != null;
            }
        }
        return false;
    }

    @Override
    public boolean method_6264() {
        if (!isBloodMoonActive()) return false;
        if (isTargetPlayerInBattle()) return false;
        return super.method_6264();
    }

    @Override
    public boolean method_6266() {
        if (!isBloodMoonActive()) return false;
        if (isTargetPlayerInBattle()) return false;
        return super.method_6266();
    }

    @Override
    protected int method_28349() {
        // 18 ticks is 0.9 seconds at the standard 20 ticks per second.
        return ATTACK_INTERVAL_TICKS;
    }
}
