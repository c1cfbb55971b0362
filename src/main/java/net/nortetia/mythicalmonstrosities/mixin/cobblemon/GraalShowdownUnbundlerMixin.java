/*
 * Hooks Cobblemon's GraalShowdownUnbundler so that ShowdownRuntimeSanitizer.preUnbundleRepair runs
 * each time attemptUnbundle is entered. The mixin only adds work and never changes the unbundling
 * itself.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownUnbundler;

import net.nortetia.mythicalmonstrosities.cobblemon.ShowdownRuntimeSanitizer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Cobblemon's names are not obfuscated, so no remapping is applied.
@Mixin(value = GraalShowdownUnbundler.class, remap = false)
public abstract class GraalShowdownUnbundlerMixin {
    /**
     * HEAD runs the repair before any of attemptUnbundle's body. The callback is not cancellable,
     * so the original unbundle always proceeds afterwards.
     */
    @Inject(method = "attemptUnbundle", at = @At("HEAD"), remap = false)
    private void faismythicalmonstrosities$repairCorruptedShowdownRuntime(CallbackInfo ci) {
        ShowdownRuntimeSanitizer.preUnbundleRepair();
    }
}
