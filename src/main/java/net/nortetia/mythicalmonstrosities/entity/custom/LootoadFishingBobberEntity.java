/*
 * Drives a bobber on each tick where world.field_9236 is false. It is discarded at once if it has
 * no PokemonEntity owner or no target. If the Lootoad fails method_5805, is in another world, is
 * beyond MAX_LOOTOAD_DISTANCE_SQUARED or holds no item that passes isFishingRod, onFishingFailed
 * runs first and then the bobber is discarded. While biteCountdown is negative the bobber moves
 * FLIGHT_SPEED per tick toward its target. On arrival it draws a countdown, and when that runs out
 * finishFishing receives the Lootoad and the bobber.
 */
package net.nortetia.mythicalmonstrosities.entity.custom;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.UUID;

import net.nortetia.mythicalmonstrosities.cobblemon.LootoadCobblemonHooks;
import net.nortetia.mythicalmonstrosities.entity.ModEntities;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1676;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2945;
import net.minecraft.class_3218;

// A Lootoad's bobber: flies to the water target, waits for a bite, then hands the catch to the Lootoad.
public class LootoadFishingBobberEntity extends class_1676 {
    private static final double FLIGHT_SPEED = 0.6D;
    /**
     * Compared against method_5858, which gives a squared distance: 32 * 32 = 1024.
     */
    private static final double MAX_LOOTOAD_DISTANCE_SQUARED = 32.0D * 32.0D;
    private static final int MIN_BITE_TICKS = 60;
    private static final int MAX_BITE_TICKS = 160;

    /**
     * Set only by cast; a bobber built through the plain constructor has no target and is
     * discarded on its first tick.
     */
    private class_243 target;
    // Ticks left until a bite; negative while the bobber is still flying.
    private int biteCountdown = -1;

    public LootoadFishingBobberEntity(class_1299<? extends LootoadFishingBobberEntity> type, class_1937 world) {
        super(type, world);
    }

    /**
     * Places the bobber at the Lootoad's eyes, with the Lootoad's yaw and a pitch of 0, and
     * records the target; adding the bobber to the world is left to the caller.
     */
    public static LootoadFishingBobberEntity cast(class_3218 world, PokemonEntity lootoad, class_243 waterTarget) {
        LootoadFishingBobberEntity bobber = new LootoadFishingBobberEntity(ModEntities.LOOTOAD_FISHING_BOBBER, world);
        class_243 eyes = lootoad.method_33571();
        bobber.method_7432(lootoad);
        bobber.method_5808(eyes.field_1352, eyes.field_1351, eyes.field_1350, lootoad.method_36454(), 0.0F);
        // The bobber steers itself to the target and rests there: no gravity.
        bobber.method_5875(true);
        bobber.target = waterTarget;
        return bobber;
    }

    public PokemonEntity getLootoad() {
        return this.method_24921() instanceof PokemonEntity lootoad ? lootoad : null;
    }

    /**
     * False when there is no owner; otherwise the owner's method_5667 is compared with the given
     * id.
     */
    public boolean belongsTo(UUID lootoadId) {
        class_1297 owner = this.method_24921();
        return owner != null && owner.method_5667().equals(lootoadId);
    }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        // Everything below runs only when world.field_9236 is false, so target and biteCountdown
        // change only in that branch.
        if (this.method_37908().field_9236) {
            return;
        }

        PokemonEntity lootoad = this.getLootoad();
        if (lootoad == null || this.target == null) {
            this.method_31472();
            return;
        }
        if (!lootoad.method_5805()
                || lootoad.method_37908() != this.method_37908()
                || lootoad.method_5858(this) > MAX_LOOTOAD_DISTANCE_SQUARED
                || !LootoadCobblemonHooks.isFishingRod(lootoad.getPokemon().heldItem())) {
            LootoadCobblemonHooks.onFishingFailed(lootoad);
            this.method_31472();
            return;
        }

        if (this.biteCountdown < 0) {
            this.flyToTarget();
            return;
        }

        this.biteCountdown--;
        // Using <= means a countdown that reaches 0 finishes at once; since the drawn value is at
        // least 60, at least 60 ticks pass after arrival.
        if (this.biteCountdown <= 0) {
            LootoadCobblemonHooks.finishFishing(lootoad, this);
            this.method_31472();
        }
    }

    private void flyToTarget() {
        class_243 toTarget = this.target.method_1020(this.method_19538());
        // Arrival counts once the remaining method_1033 is at most one step. For example, at 0.5
        // the bobber is placed exactly on the target rather than moved another 0.6 past it.
        if (toTarget.method_1033() <= FLIGHT_SPEED) {
            this.method_5814(this.target.field_1352, this.target.field_1351, this.target.field_1350);
            // method_43048(160 - 60 + 1) gives 0 to 100, so the countdown is 60 to 160 ticks
            // inclusive. Being non-negative, it also ends the flight phase.
            this.biteCountdown = MIN_BITE_TICKS + this.method_59922().method_43048(MAX_BITE_TICKS - MIN_BITE_TICKS + 1);
            return;
        }

        // Reached only when the offset is longer than FLIGHT_SPEED, so the offset is never zero
        // when method_1029 scales it to a 0.6 step.
        class_243 step = toTarget.method_1029().method_1021(FLIGHT_SPEED);
        this.method_5814(this.method_23317() + step.field_1352, this.method_23318() + step.field_1351, this.method_23321() + step.field_1350);
    }
}
