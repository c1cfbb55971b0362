/*
 * Turns the client-side lunar event intensity into a moon opacity and a glow multiplier for sky
 * rendering. computeMoonAlpha combines the event intensity, a weather-based damping and a squared
 * night factor, and computeMoonGlow builds on that alpha.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3532;
import net.minecraft.class_638;

@Environment(EnvType.CLIENT)
public final class LunarMoonVisuals {
    public static final float MOON_OPACITY_BOOST = 1.75f;
    public static final float MOON_GLOW_BOOST = 0.45f;

    private LunarMoonVisuals() {
    }

    public static float computeMoonAlpha(class_638 world, float tickDelta) {
        if (world == null) {
            return 0.0f;
        }

        float baseIntensity = LunarEventClientState.getVisualIntensity(tickDelta);
        if (baseIntensity <= 0.0f) {
            return 0.0f;
        }

        // The two world values are weighted 0.85 and 0.5 and their sum is capped at 0.95, so
        // attenuation never drops below 0.05; both at 1 gives 1.35, which is capped, leaving 0.05.
        float weatherAttenuation = 1.0f - Math.min(
                0.95f,
                (world.method_8430(tickDelta) * 0.85f) + (world.method_8478(tickDelta) * 0.5f)
        );

        float intensity = baseIntensity * weatherAttenuation;
        if (intensity <= 0.01f) {
            return 0.0f;
        }

        float nightFactor = class_3532.method_15363(world.method_23787(tickDelta), 0.0f, 1.0f);
        // Squaring softens partial values: 0.8 becomes 0.64, so with intensity 0.4 the result is
        // 0.64 × 0.4 × 1.75 = 0.448.
        nightFactor *= nightFactor;

        return class_3532.method_15363(nightFactor * intensity * MOON_OPACITY_BOOST, 0.0f, 1.0f);
    }

    public static float computeMoonGlow(class_638 world, float tickDelta) {
        float alpha = computeMoonAlpha(world, tickDelta);
        if (alpha <= 0.0f) {
            return 0.0f;
        }

        // Alpha 0.448 gives 1 + 0.448 × 0.45 ≈ 1.20, while zero alpha returns 0 rather than 1.
        return 1.0f + alpha * MOON_GLOW_BOOST;
    }
}
