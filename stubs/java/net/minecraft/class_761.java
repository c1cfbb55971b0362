// Stand-in for Minecraft's WorldRenderer (class_761), for the stand-in host: the sky (its colour, the sun, the vanilla moon at its phase).
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.DrawLog;
import org.joml.Matrix4f;

public class class_761 {
    private static final class_2960 SUN = class_2960.method_60656("textures/environment/sun.png");
    private static final class_2960 MOON_PHASES = class_2960.method_60656("textures/environment/moon_phases.png");

    /**
     * Stars and the sunrise glow, which Minecraft also draws, are left out.
     */
    public void renderSky(Matrix4f positionMatrix, float tickDelta) {
        class_638 world = class_310.method_1551().field_1687;
        class_243 sky = world.getSkyColor(class_310.method_1551().field_1724.method_19538(), tickDelta);
        DrawLog.draw(String.format("sky colour (%.3f, %.3f, %.3f)", sky.field_1352, sky.field_1351, sky.field_1350));
        float alpha = 1.0F - world.method_8430(tickDelta);
        class_4587 matrices = new class_4587();
        matrices.method_23760().method_23761().set(positionMatrix);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-90.0F));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(world.method_30274(tickDelta) * 360.0F));
        Matrix4f matrix = matrices.method_23760().method_23761();

        RenderSystem.setShaderTexture(0, SUN);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        class_286.method_43433(quad(matrix, 30.0F, 100.0F, "sun"));

        RenderSystem.setShaderTexture(0, MOON_PHASES);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alpha);
        // No texture coordinates are written, so the phase only names the quad, where Minecraft
        // picks that phase's cell of moon_phases.png.
        class_286.method_43433(quad(matrix, 20.0F, -100.0F, "moon phase " + world.method_30273()));
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static class_9801 quad(Matrix4f matrix, float size, float y, String what) {
        class_287 buffer = new class_287(what);
        buffer.method_22918(matrix, -size, y, -size);
        buffer.method_22918(matrix, size, y, -size);
        buffer.method_22918(matrix, size, y, size);
        buffer.method_22918(matrix, -size, y, size);
        return buffer.method_60800();
    }
}
