/*
 * Spawns a small particle trail behind a falling FIRMANENT_SHARD item entity once per tick, after
 * the entity's own tick logic. It runs only when the entity's world is a class_3218, so other
 * worlds skip it.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.minecraft.class_1542;
import net.minecraft.class_2398;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1542.class)
public class FirmanentShardTrailMixin {
    /**
     * The trail appears only when vertical velocity field_1351 is strictly below this value, so
     * -0.05 qualifies while -0.02 or -0.01 does not.
     */
    private static final double TRAIL_SPEED_THRESHOLD = -0.02;
    private static final int TRAIL_PARTICLE_COUNT = 2;
    private static final double TRAIL_SPREAD = 0.05;
    private static final double TRAIL_OFFSET_Y = 0.1;

    @Inject(method = "tick", at = @At("TAIL"))
    private void fmm$spawnFirmanentTrail(CallbackInfo ci) {
        class_1542 itemEntity = (class_1542) (Object) this;

        if (!(itemEntity.method_37908() instanceof class_3218 world)) {
            return;
        }

        if (!itemEntity.method_6983().method_31574(ModItems.FIRMANENT_SHARD)) {
            return;
        }

        // An entity for which method_24828 is true gets no trail, even if its velocity still
        // qualifies.
        if (itemEntity.method_24828()) {
            return;
        }

        if (itemEntity.method_18798().field_1351 >= TRAIL_SPEED_THRESHOLD) {
            return;
        }

        // Spawns TRAIL_PARTICLE_COUNT particles at the entity position raised by 0.1, with the
        // same 0.05 spread on all three axes and a final argument of 0.
        world.method_14199(
                class_2398.field_11207,
                itemEntity.method_23317(),
                itemEntity.method_23318() + TRAIL_OFFSET_Y,
                itemEntity.method_23321(),
                TRAIL_PARTICLE_COUNT,
                TRAIL_SPREAD,
                TRAIL_SPREAD,
                TRAIL_SPREAD,
                0.0
        );
    }
}
