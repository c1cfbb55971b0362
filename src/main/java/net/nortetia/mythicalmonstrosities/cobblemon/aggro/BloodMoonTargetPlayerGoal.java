/*
 * Target selection that lets a mob lock onto a player only during a blood moon. The start check
 * lets the parent goal search for a player, then rejects the one it found if they are in creative
 * or spectator mode or in a Cobblemon battle. The continue check repeats those tests on the same
 * player before handing off to the parent, so the mob loses interest as soon as any of them turns
 * true.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.aggro;

import com.cobblemon.mod.common.battles.BattleRegistry;

import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonManager;
import net.minecraft.class_1308;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class BloodMoonTargetPlayerGoal extends class_1400<class_1657> {
    private final class_1308 mob;

    public BloodMoonTargetPlayerGoal(class_1308 mob) {
        super(mob, class_1657.class, true);
        this.mob = mob;
    }

    private boolean isBloodMoonActive() {
        class_1937 world = mob.method_37908();
        return (world instanceof class_3218 serverWorld)
                ? BloodMoonManager.isBloodMoon(serverWorld)
                : false;
    }

    private boolean isPlayerInBattle(class_1657 player) {
        if (player instanceof class_3222 serverPlayer) {
            return BattleRegistry.getBattleByParticipatingPlayer(serverPlayer) != null;
        }
        return false;
    }

    @Override
    public boolean method_6264() {
        if (!isBloodMoonActive()) return false;
        // The parent search must run first because it fills field_6644 with the candidate player
        // examined below.
        if (!super.method_6264()) return false;

        if (this.field_6644 instanceof class_1657 player) {
            if (player.method_7337() || player.method_7325()) return false;

            // Don't target players in Cobblemon battles
            return !isPlayerInBattle(player);
        }
        return false;
    }

    @Override
    public boolean method_6266() {
        if (!isBloodMoonActive()) return false;

        if (this.field_6644 instanceof class_1657 player) {
            if (player.method_7337() || player.method_7325()) return false;

            // Re-check every tick while chasing to disengage as soon as a battle starts
            if (isPlayerInBattle(player)) return false;

            return super.method_6266();
        }
        return false;
    }
}
