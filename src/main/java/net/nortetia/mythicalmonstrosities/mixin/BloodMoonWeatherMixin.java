/*
 * Blends the world's sky color toward the active lunar event's tint on the client by rewriting the
 * getSkyColor result at return.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventClientState;
import net.minecraft.class_243;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_638.class)
public abstract class BloodMoonWeatherMixin {
    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void fmm$tintSkyForBloodMoon(class_243 cameraPos, float tickDelta, CallbackInfoReturnable<class_243> cir) {
        // With no intensity, no event or no vanilla result, the method returns early and the
        // vanilla color is kept unchanged.
        float intensity = LunarEventClientState.getVisualIntensity(tickDelta);
        if (intensity <= 0.0f) {
            return;
        }

        LunarEvent event = LunarEventClientState.getEvent();
        if (event == null) {
            return;
        }

        class_243 original = cir.getReturnValue();
        if (original == null) {
            return;
        }

        // The tint weight peaks at 0.4: at full intensity the result keeps 60% of the vanilla
        // color and adds 40% of the tint, and at intensity 0.5 the split is 80/20.
        double mix = 0.4 * intensity;
        class_243 tint = event.getSkyTint();
        class_243 tinted = original.method_1021(1.0 - mix).method_1019(tint.method_1021(mix));
        cir.setReturnValue(tinted);
    }
}
