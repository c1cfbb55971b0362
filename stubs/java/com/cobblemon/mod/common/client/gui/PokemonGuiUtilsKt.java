// Stand-in for Cobblemon's PokemonGuiUtils.kt: draws a species' model in a GUI, and turns a model's head toward the mouse.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;
import kotlin.Pair;
import kotlin.Unit;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.client.DrawLog;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class PokemonGuiUtilsKt {
    private PokemonGuiUtilsKt() {
    }

    /**
     * Here transformType, applyProfileTransform and applyBaseScale are ignored, and r, g, b, a
     * only reach the log while the model renders untinted with -1; Cobblemon's version applies the
     * model's profile scale and translation and tints the model with that colour.
     */
    public static void drawProfilePokemon(class_2960 species, class_4587 matrixStack, Quaternionf rotation, PoseType poseType, PosableState state,
            float partialTicks, float scale, ProfileTransformType transformType, boolean applyProfileTransform, boolean applyBaseScale,
            float r, float g, float b, float a, float headYaw, float headPitch, int light) {
        state.setPoseToFirstSuitable(poseType);
        state.updatePartialTicks(partialTicks);
        PosableModel model = VaryingModelRepository.INSTANCE.getPoser(species, state);
        state.setCurrentModel(model);
        class_2960 texture = VaryingModelRepository.INSTANCE.getTexture(species, state);
        RenderContext context = new RenderContext();
        context.put(RenderContext.Companion.getRENDER_STATE(), RenderContext.RenderState.PROFILE);
        context.put(RenderContext.Companion.getSPECIES(), species);
        context.put(RenderContext.Companion.getTEXTURE(), texture);
        context.put(RenderContext.Companion.getPOSABLE_STATE(), state);
        model.setContext(context);
        Vector3f at = matrixStack.method_23760().method_23761().getTranslation(new Vector3f());
        DrawLog.draw(String.format("profile pokemon %s pose %s aspects %s at (%.1f, %.1f) scale %.1f head yaw %.2f pitch %.2f colour %s", species,
                poseType.name().toLowerCase(), state.getCurrentAspects(), at.x, at.y, scale, headYaw, headPitch, DrawLog.rgba(r, g, b, a)));
        matrixStack.method_22903();
        matrixStack.method_22905(scale, scale, -scale);
        matrixStack.method_22907(rotation);
        model.applyAnimations(null, state, 0.0F, 0.0F, state.getAnimationSeconds() * 20.0F, headYaw, headPitch);
        class_4597.class_4598 buffers = new class_4597.class_4598();
        model.withLayerContext(buffers, state, VaryingModelRepository.INSTANCE.getLayers(species, state), () -> {
            model.render(context, matrixStack, buffers.getBuffer(class_1921.method_23580(texture)), light, class_4608.field_21444, -1);
            return Unit.INSTANCE;
        });
        buffers.draw();
        matrixStack.method_22909();
    }

    // Yaw and pitch (degrees) that turn a model at (x, y) on the screen toward the mouse, eased from the previous ones.
    public static Pair<Float, Float> calculateHeadYawAndPitch(float x, float y, Quaternionf rotation, int mouseX, int mouseY,
            float previousYaw, float previousPitch, boolean reversed) {
        float yaw = (float) Math.toDegrees(Math.atan((mouseX - x) / 100.0F)) * (reversed ? -1 : 1);
        float pitch = (float) Math.toDegrees(Math.atan((mouseY - y) / 100.0F));
        return new Pair<>(previousYaw + (yaw - previousYaw) * 0.5F, previousPitch + (pitch - previousPitch) * 0.5F);
    }
}
