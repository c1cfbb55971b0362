/*
 * Draws two animated lootoad models on a 2D screen context through the Cobblemon profile renderer,
 * one near the bottom-left and one near the top-right. render derives an animation clock from wall
 * time, a size factor from the screen and a variant index from progress or time, then hands them
 * to the two corner routines. Each routine positions, rotates and scales its model and calls
 * renderModel. Each corner has its own FloatingState objects, and the bottom-left head angles live
 * in a static field that is fed back on the next frame. A failed draw is retried once with simpler
 * settings instead of being thrown.
 */
package net.nortetia.mythicalmonstrosities.client.render;

import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.gui.ProfileTransformType;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.util.math.QuaternionUtilsKt;

import java.util.Set;

import kotlin.Pair;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class LootoadLoadingScreenRenderer {
    private static final class_2960 LOOTOAD = class_2960.method_60655("cobblemon", "lootoad");
    private static final FloatingState TOP_RIGHT_WALKING_STATE = new FloatingState();
    private static final FloatingState TOP_RIGHT_IDLE_STATE = new FloatingState();
    private static final FloatingState BOTTOM_LEFT_IDLE_STATE = new FloatingState();
    /**
     * topRightAspects returns these exact instances, which lets renderTopRight compare aspect sets
     * by identity.
     */
    private static final Set<String> DEFAULT_ASPECTS = Set.of();
    private static final Set<String> SHINY_ASPECTS = Set.of("shiny");

    private static final float MODEL_SCALE = 20.0F;
    private static final float ANIMATION_TIME_SCALE = 0.52F;
    /**
     * Any negative progress collapses to this value, and the callers branch on progress >= 0 to
     * choose between progress-driven and time-driven motion.
     */
    private static final float UNKNOWN_PROGRESS = -1.0F;
    /**
     * Holds the last head yaw and pitch from calculateHeadYawAndPitch, which are passed back in as
     * the previous values on each frame; being static, it survives between calls and is shared by
     * every caller.
     */
    private static Pair<Float, Float> bottomLeftLook = new Pair<>(0.0F, 0.0F);

    private LootoadLoadingScreenRenderer() {
    }

    /**
     * Overload without progress: all motion is time-driven, and the shiny cameo follows the idle
     * schedule.
     */
    public static void render(class_332 context, int mouseX, int mouseY, float delta) {
        render(context, mouseX, mouseY, delta, UNKNOWN_PROGRESS);
    }

    public static void render(class_332 context, int mouseX, int mouseY, float delta, float progress) {
        int width = context.method_51421();
        int height = context.method_51443();
        // A zero or negative dimension draws nothing and leaves bottomLeftLook unchanged.
        if (width <= 0 || height <= 0) {
            return;
        }

        // Seconds within the current wall-clock hour (0 up to under 3600), wrapping back to 0 each
        // hour; the modulo keeps the float small enough to hold millisecond detail.
        float worldTime = (System.currentTimeMillis() % 3_600_000L) / 1000F;
        // Age is worldTime times 10.4 (0.52 × 20), so 100 s gives 1040.
        int age = Math.max(0, Math.round(worldTime * ANIMATION_TIME_SCALE * MODEL_SCALE));
        // The shorter side over 240 is passed with the bounds 2.35 and 3.75; for example, a
        // shorter side of 720 gives 3.0, which already lies between them.
        float responsiveScale = class_3532.method_15363(Math.min(width, height) / 240.0F, 2.35F, 3.75F);
        float clampedProgress = normalizeProgress(progress);
        // One variant per frame is shared by both corners, so their offsets change together.
        int personalityVariant = personalityVariant(worldTime, clampedProgress);

        renderBottomLeft(
                context,
                height,
                mouseX,
                mouseY,
                delta,
                age,
                worldTime,
                responsiveScale,
                clampedProgress,
                personalityVariant
        );
        renderTopRight(context, width, delta, age, worldTime, responsiveScale, clampedProgress, personalityVariant);
    }

    private static void renderBottomLeft(
            class_332 context,
            int height,
            int mouseX,
            int mouseY,
            float delta,
            int age,
            float worldTime,
            float responsiveScale,
            float progress,
            int personalityVariant
    ) {
        // Nonzero only for 3.6 s out of every 24 s, shifted by 6 s.
        float momentPulse = momentPulse(worldTime, 24.0F, 3.6F, 6.0F);
        // With known progress, the model rises as progress grows (easeOut(0.5) = 0.75 gives -4.5);
        // with unknown progress, it bobs by up to 2 units on a slow time wave.
        float progressLift = progress >= 0.0F
                ? -6.0F * easeOut(progress)
                : class_3532.method_15374(worldTime * 0.22F) * 2.0F;
        // The variant adds up to 0.04 and the pulse up to 0.03 to the factor, so variant 2 at rest
        // gives 0.97 × responsiveScale.
        float scale = responsiveScale * (0.93F + personalityVariant * 0.02F + momentPulse * 0.03F);
        // Anchored 50 units from the left and 104 above the bottom, with the variant, drift and
        // pulse offsets layered on top.
        float x = 50.0F + bottomLeftVariantX(personalityVariant) + class_3532.method_15374(worldTime * 0.45F) * 0.8F + momentPulse * 4.0F;
        float y = height - 104.0F + progressLift + class_3532.method_15374(worldTime * 1.6F) * 0.6F - momentPulse * 2.0F;
        Quaternionf rotation = rotation(
                8.0F - momentPulse * 2.0F,
                -34.0F + bottomLeftVariantYaw(personalityVariant) + momentPulse * 10.0F,
                momentPulse * 2.5F
        );
        // Head angles are computed against the mouse from this frame's position and rotation,
        // seeded with last frame's result; passing a copy leaves rotation untouched for
        // renderModel.
        bottomLeftLook = PokemonGuiUtilsKt.calculateHeadYawAndPitch(
                x,
                y,
                new Quaternionf(rotation),
                mouseX,
                mouseY,
                bottomLeftLook.getFirst(),
                bottomLeftLook.getSecond(),
                false
        );

        float headYaw = class_3532.method_16439(momentPulse, bottomLeftLook.getFirst(), 0.0F);
        float headPitch = class_3532.method_16439(momentPulse, bottomLeftLook.getSecond(), -0.08F);
        // If the draw with head control fails, it is retried once with head updates off and both
        // angles at zero; a second failure is dropped.
        if (!renderModel(
                context,
                BOTTOM_LEFT_IDLE_STATE,
                PoseType.STAND,
                rotation,
                x,
                y,
                delta,
                age,
                scale,
                true,
                headYaw,
                headPitch,
                DEFAULT_ASPECTS
        )) {
            renderModel(context, BOTTOM_LEFT_IDLE_STATE, PoseType.STAND, rotation, x, y, delta, age, scale, false, 0.0F, 0.0F, DEFAULT_ASPECTS);
        }
    }

    private static void renderTopRight(
            class_332 context,
            int width,
            float delta,
            int age,
            float worldTime,
            float responsiveScale,
            float progress,
            int personalityVariant
    ) {
        // Nonzero for 3 s in every 19 s, offset by 10 s; it also selects the pose and state below.
        float wave = momentPulse(worldTime, 19.0F, 3.0F, 10.0F);
        // Known progress slides the model up to 12 units left and a quarter of that on y; unknown
        // progress sways it by up to 3 units.
        float progressNudge = progress >= 0.0F
                ? 12.0F * easeOut(progress)
                : class_3532.method_15374(worldTime * 0.18F) * 3.0F;
        float scale = responsiveScale * (0.86F + personalityVariant * 0.015F + wave * 0.05F);
        float x = width - 42.0F - progressNudge + topRightVariantX(personalityVariant) - wave * 4.0F;
        float y = 14.0F + progressNudge * 0.25F + topRightVariantY(personalityVariant) + class_3532.method_15374(worldTime * 1.8F) * 0.6F + wave * 2.0F;
        Quaternionf rotation = rotation(12.0F - wave * 3.0F, 38.0F - wave * 18.0F + topRightVariantYaw(personalityVariant), wave * 5.0F);
        // At a wave of 0.01 or below, the model walks with the walking state; during a pulse it
        // stands with the idle state, so each pose keeps its own animation state.
        PoseType poseType = wave > 0.01F ? PoseType.STAND : PoseType.WALK;
        FloatingState state = wave > 0.01F ? TOP_RIGHT_IDLE_STATE : TOP_RIGHT_WALKING_STATE;
        Set<String> aspects = topRightAspects(progress, worldTime);

        // On failure, the draw is retried with default aspects only when the shiny set was used; a
        // failure with default aspects is not retried.
        if (!renderModel(
                context,
                state,
                poseType,
                rotation,
                x,
                y,
                delta,
                age,
                scale,
                wave > 0.01F,
                -0.12F * wave,
                -0.04F * wave,
                aspects
        )) {
            if (aspects != DEFAULT_ASPECTS) {
                renderModel(context, state, poseType, rotation, x, y, delta, age, scale, wave > 0.01F, -0.12F * wave, -0.04F * wave, DEFAULT_ASPECTS);
            }
        }
    }

    /**
     * Returns true once the draw finishes and false when anything throws. The pushed flag makes
     * the catch pop only after a successful push, which keeps the matrix stack balanced. Aspects
     * and age are set on the state first, so they stay changed even after a failure.
     */
    private static boolean renderModel(
            class_332 context,
            FloatingState state,
            PoseType poseType,
            Quaternionf rotation,
            float x,
            float y,
            float delta,
            int age,
            float scale,
            boolean updateHead,
            float headYaw,
            float headPitch,
            Set<String> aspects
    ) {
        boolean pushed = false;
        try {
            state.setCurrentAspects(aspects);
            state.updateAge(age);
            context.method_51448().method_22903();
            pushed = true;
            // The translation comes before the scale, so x and y are in screen units and scaling
            // acts around that point.
            context.method_51448().method_46416(x, y, 0.0F);
            context.method_51448().method_22905(scale, scale, scale);
            // The rotation is copied again, so a retry starts from the same orientation.
            PokemonGuiUtilsKt.drawProfilePokemon(
                    LOOTOAD,
                    context.method_51448(),
                    new Quaternionf(rotation),
                    poseType,
                    state,
                    delta,
                    MODEL_SCALE,
                    ProfileTransformType.PROFILE,
                    false,
                    updateHead,
                    1.0F,
                    1.0F,
                    1.0F,
                    1.0F,
                    headYaw,
                    headPitch,
                    13
            );
            context.method_51448().method_22909();
            return true;
        } catch (Exception ignored) {
            if (pushed) {
                context.method_51448().method_22909();
            }
            return false;
        }
    }

    private static Quaternionf rotation(float pitch, float yaw, float roll) {
        return QuaternionUtilsKt.fromEulerXYZDegrees(new Quaternionf(), new Vector3f(pitch, yaw, roll));
    }

    /**
     * Every negative value becomes exactly UNKNOWN_PROGRESS, and all other values go through
     * method_15363 with 0 and 1.
     */
    private static float normalizeProgress(float progress) {
        return progress >= 0.0F ? class_3532.method_15363(progress, 0.0F, 1.0F) : UNKNOWN_PROGRESS;
    }

    /**
     * Known progress splits into thirds: 0.2 gives 0, 0.5 gives 1, and 0.7 gives 2; at 1.0, 3 is
     * capped to 2 by Math.min. Without progress, the variant cycles every 11 s: at 25 s,
     * floor(25/11) = 2, giving 2.
     */
    private static int personalityVariant(float worldTime, float progress) {
        if (progress >= 0.0F) {
            return Math.min(2, (int) (progress * 3.0F));
        }
        return (int) (Math.floor(worldTime / 11.0F) % 3.0);
    }

    /**
     * Returns 0 outside a window of duration seconds in each period. Inside the window, the phase
     * fraction times π goes to method_15374. Example: worldTime 19 with period 24, duration 3.6
     * and offset 6 gives phase 1, which is inside the window and passes about 0.87. Java's % keeps
     * the sign of the dividend, so a negative sum is moved into 0..period.
     */
    private static float momentPulse(float worldTime, float period, float duration, float offset) {
        float phase = (worldTime + offset) % period;
        if (phase < 0.0F) {
            phase += period;
        }
        if (phase >= duration) {
            return 0.0F;
        }
        return class_3532.method_15374((phase / duration) * (float) Math.PI);
    }

    /**
     * Computes 1 - (1 - p)², so 0 gives 0, 0.5 gives 0.75 and 1 gives 1.
     */
    private static float easeOut(float progress) {
        float inverse = 1.0F - class_3532.method_15363(progress, 0.0F, 1.0F);
        return 1.0F - inverse * inverse;
    }

    /**
     * Variant 0, and any value other than 1 or 2, gets no offset; the other variant tables follow
     * the same pattern.
     */
    private static float bottomLeftVariantX(int personalityVariant) {
        return switch (personalityVariant) {
            case 1 -> -4.0F;
            case 2 -> 5.0F;
            default -> 0.0F;
        };
    }

    private static float bottomLeftVariantYaw(int personalityVariant) {
        return switch (personalityVariant) {
            case 1 -> -4.0F;
            case 2 -> 5.0F;
            default -> 0.0F;
        };
    }

    private static float topRightVariantX(int personalityVariant) {
        return switch (personalityVariant) {
            case 1 -> 5.0F;
            case 2 -> -6.0F;
            default -> 0.0F;
        };
    }

    private static float topRightVariantY(int personalityVariant) {
        return switch (personalityVariant) {
            case 1 -> 4.0F;
            case 2 -> -2.0F;
            default -> 0.0F;
        };
    }

    private static float topRightVariantYaw(int personalityVariant) {
        return switch (personalityVariant) {
            case 1 -> 4.0F;
            case 2 -> -5.0F;
            default -> 0.0F;
        };
    }

    /**
     * Shiny shows only in short windows: for 2.4 s every 15 s once progress is 0.86 or more, or
     * for 2.8 s every 47 s when progress is unknown; progress from 0 up to 0.86 never shows it.
     */
    private static Set<String> topRightAspects(float progress, float worldTime) {
        boolean rareProgressCameo = progress >= 0.86F && momentPulse(worldTime, 15.0F, 2.4F, 2.0F) > 0.0F;
        boolean rareIdleCameo = progress < 0.0F && momentPulse(worldTime, 47.0F, 2.8F, 8.0F) > 0.0F;
        return rareProgressCameo || rareIdleCameo ? SHINY_ASPECTS : DEFAULT_ASPECTS;
    }
}
