// Stand-in for Cobblemon's Bone: a model bone (pivot and rotation from its geo file, its cubes and child bones); drawing one prints a line.
package com.cobblemon.mod.common.client.render.models.blockbench.pose;

import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.mojang.blaze3d.systems.RenderSystem;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.client.DrawLog;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Bone {
    private final String name;
    private final Vector3f pivot;
    private final Vector3f rotation;
    private final int cubes;
    private final Map<String, Bone> children = new LinkedHashMap<>();

    // pivot in pixels relative to the parent bone, rotation in radians
    public Bone(String name, Vector3f pivot, Vector3f rotation, int cubes) {
        this.name = name;
        this.pivot = pivot;
        this.rotation = rotation;
        this.cubes = cubes;
    }

    public String getName() {
        return name;
    }

    public Map<String, Bone> getChildren() {
        return children;
    }

    public void transform(class_4587 stack) {
        stack.method_46416(pivot.x / 16.0F, pivot.y / 16.0F, pivot.z / 16.0F);
        stack.method_22907(new Quaternionf().rotationZYX(rotation.z, rotation.y, rotation.x));
    }

    /**
     * Child bones are not drawn in turn here, and their cubes only count into this bone's line,
     * whereas a Minecraft model part renders each child as well.
     */
    public void render(RenderContext context, class_4587 stack, class_4588 buffer, int packedLight, int packedOverlay, int color) {
        stack.method_22903();
        transform(stack);
        Vector3f at = stack.method_23760().method_23761().getTranslation(new Vector3f());
        float[] shader = RenderSystem.getShaderColor();
        DrawLog.draw(String.format("bone %s (%d cubes) into %s colour %s light %d shader colour %s at (%.2f, %.2f, %.2f)", name, cubeCount(),
                buffer, DrawLog.argb(color), packedLight, DrawLog.rgba(shader[0], shader[1], shader[2], shader[3]), at.x, at.y, at.z));
        stack.method_22909();
    }

    private int cubeCount() {
        int count = cubes;
        for (Bone child : children.values()) {
            count += child.cubeCount();
        }
        return count;
    }
}
