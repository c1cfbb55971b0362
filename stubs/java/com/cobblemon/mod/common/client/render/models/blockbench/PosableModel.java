// Stand-in for Cobblemon's PosableModel: a bone tree from a Bedrock geo file; records its locators (a Pokémon's placed as its renderer places the bones), draws its root and then each layer.
package com.cobblemon.mod.common.client.render.models.blockbench;

import com.cobblemon.mod.common.client.render.MatrixWrapper;
import com.cobblemon.mod.common.client.render.ModelLayer;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.util.List;
import java.util.Map;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.client.DrawLog;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class PosableModel {
    private final String name;
    private final Bone rootPart;
    private final Map<String, Vector3f> locators;
    private RenderContext context;
    private class_4597 bufferProvider;
    private List<ModelLayer> currentLayers = List.of();

    // locators: bone path to each locator, relative to its bone ("bone/sub/locator" -> offset in pixels)
    public PosableModel(String name, Bone rootPart, Map<String, Vector3f> locators) {
        this.name = name;
        this.rootPart = rootPart;
        this.locators = locators;
    }

    public Bone getRootPart() {
        return rootPart;
    }

    public class_4597 getBufferProvider() {
        return bufferProvider;
    }

    public RenderContext getContext() {
        return context;
    }

    public void setContext(RenderContext context) {
        this.context = context;
    }

    /**
     * No bone is moved here, since the method only logs and places the locators, whereas
     * Cobblemon's applyAnimations runs the pose's animations on the bones.
     */
    public void applyAnimations(class_1297 entity, PosableState state, float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch) {
        DrawLog.draw(String.format("animation %s pose %s at age %.2f", name, state.getCurrentPose().name().toLowerCase(), ageInTicks));
        for (Map.Entry<String, Vector3f> locator : locators.entrySet()) {
            class_4587 stack = new class_4587();
            if (entity instanceof PokemonEntity) PokemonRenderer.toModelSpace(stack, entity.method_36454());  // as the renderer places the bones
            Bone bone = rootPart;
            bone.transform(stack);
            String[] path = locator.getKey().split("/");
            for (int i = 1; i < path.length - 1; i++) {
                bone = bone.getChildren().get(path[i]);
                bone.transform(stack);
            }
            Vector3f offset = locator.getValue();
            stack.method_46416(offset.x / 16.0F, offset.y / 16.0F, offset.z / 16.0F);
            state.getLocatorStates().computeIfAbsent(path[path.length - 1], ignored -> new MatrixWrapper())
                    .updateMatrix(new Matrix4f(stack.method_23760().method_23761()));
        }
    }

    /**
     * Empty here, whereas Cobblemon's setDefault puts the model's bones back to their default
     * pose.
     */
    public void setDefault() {
    }

    public void withLayerContext(class_4597 provider, PosableState state, List<ModelLayer> layers, Function0<Unit> action) {
        bufferProvider = provider;
        currentLayers = layers;
        try {
            action.invoke();
        } finally {
            bufferProvider = null;
            currentLayers = List.of();
        }
    }

    public void render(RenderContext context, class_4587 stack, class_4588 buffer, int packedLight, int packedOverlay, int color) {
        rootPart.render(context, stack, buffer, packedLight, packedOverlay, color);
        if (bufferProvider == null) {
            return;
        }
        for (ModelLayer layer : currentLayers) {
            class_4588 consumer = bufferProvider.getBuffer(class_1921.method_23580(layer.texture()));
            int light = layer.emissive() ? 0x00F000F0 : packedLight;
            rootPart.render(context, stack, consumer, light, class_4608.field_21444, layer.tint());
        }
    }
}
