/*
 * Hides the vanilla moon during renderSky while a lunar event is visible, using three optional
 * hooks that share two static flags. Binding a shader texture records whether it is the moon
 * texture and, with an event active, flags the moon to hide. A shader color call in that window
 * has its alpha scaled by the lunar moon alpha. The next draw call then either discards the buffer
 * and clears both flags or draws normally. Each hook uses require = 0, so one that matches nothing
 * is skipped without error.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.systems.RenderSystem;

import net.nortetia.mythicalmonstrosities.lunar.LunarEventClientState;
import net.nortetia.mythicalmonstrosities.lunar.LunarMoonVisuals;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_9801;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_761.class)
public abstract class LunarSkyMixin {
    private static final class_2960 FMM_MOON_PHASES_TEXTURE = class_2960.method_60656("textures/environment/moon_phases.png");

    /**
     * Set only when the moon texture is bound during an active event, and cleared only by the draw
     * hook.
     */
    @Unique
    private static boolean fmm$hideMoon;

    /**
     * True from a moon texture bind until the next draw call, which resets it in either branch.
     */
    @Unique
    private static boolean fmm$moonTextureBound;

    @Redirect(
            method = "renderSky",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderTexture(ILnet/minecraft/util/Identifier;)V"
            ),
            require = 0
    )
    private void fmm$markVanillaMoonForHide(int textureSlot, class_2960 original) {
        // Recomputed on every texture bind, so binding a non-moon texture clears it even if no
        // draw happened in between.
        fmm$moonTextureBound = fmm$isMoonTexture(original);

        // Both branches bind the same texture; only the hide flag differs, and this hook never
        // clears it.
        if (fmm$moonTextureBound && fmm$shouldRenderLunarMoon()) {
            fmm$hideMoon = true;
            RenderSystem.setShaderTexture(textureSlot, original);
            return;
        }

        RenderSystem.setShaderTexture(textureSlot, original);
    }

    @Redirect(
            method = "renderSky",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderSystem;setShaderColor(FFFF)V"
            ),
            require = 0
    )
    private void fmm$applyLunarMoonFade(float red, float green, float blue, float alpha) {
        if (fmm$moonTextureBound && fmm$hideMoon) {
            class_638 world = class_310.method_1551().field_1687;
            // Uses tickDelta 0, so the alpha reflects the event state without frame interpolation,
            // and a zero lunar alpha makes the color fully transparent.
            float lunarAlpha = LunarMoonVisuals.computeMoonAlpha(world, 0.0f);
            RenderSystem.setShaderColor(red, green, blue, alpha * lunarAlpha);
            return;
        }

        RenderSystem.setShaderColor(red, green, blue, alpha);
    }

    @WrapOperation(
            method = "renderSky",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/render/BufferRenderer;drawWithGlobalProgram(Lnet/minecraft/client/render/BuiltBuffer;)V"
            ),
            require = 0
    )
    private void fmm$skipVanillaMoonDraw(class_9801 buffer, Operation<Void> original) {
        // The buffer is closed instead of drawn, and the finally block resets both flags even if
        // close throws.
        if (fmm$hideMoon && fmm$moonTextureBound) {
            try {
                buffer.close();
            } finally {
                fmm$hideMoon = false;
                fmm$moonTextureBound = false;
            }
            return;
        }

        fmm$moonTextureBound = false;
        original.call(buffer);
    }

    @Unique
    private static boolean fmm$shouldRenderLunarMoon() {
        // Requires both an event and positive intensity, with tickDelta 0 to match the alpha
        // calculation.
        return LunarEventClientState.getEvent() != null && LunarEventClientState.getVisualIntensity(0.0f) > 0.0f;
    }

    private static boolean fmm$isMoonTexture(class_2960 texture) {
        if (texture == null) {
            return false;
        }

        if (texture.equals(FMM_MOON_PHASES_TEXTURE)) {
            return true;
        }

        // Falls back to any minecraft-namespace path ending in moon_phases.png, so
        // minecraft:custom/moon_phases.png also counts; other namespaces match only through the
        // exact identifier.
        return "minecraft".equals(texture.method_12836())
                && texture.method_12832().endsWith("moon_phases.png");
    }
}
