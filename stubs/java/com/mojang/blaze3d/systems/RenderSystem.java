// Stand-in for blaze3d's RenderSystem: keeps the render state it is given (GL switches, shader colour, textures, model-view stack).
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;
import net.minecraft.client.DrawLog;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final class_2960[] SHADER_TEXTURES = new class_2960[12];
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static Supplier<class_5944> shader;

    private RenderSystem() {
    }

    public static void setShaderTexture(int slot, class_2960 texture) {
        SHADER_TEXTURES[slot] = texture;
        DrawLog.draw("texture bound " + slot + " " + texture);
    }

    public static class_2960 getShaderTexture(int slot) {
        return SHADER_TEXTURES[slot];
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOR[0] = r;
        SHADER_COLOR[1] = g;
        SHADER_COLOR[2] = b;
        SHADER_COLOR[3] = a;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR;
    }

    public static void setShader(Supplier<class_5944> program) {
        // Keeps the supplier without calling it, while the real method calls it at once and stores
        // the program.
        shader = program;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /**
     * Empty here, so the model-view stack never reaches the matrix that shaders read; the real
     * method copies it there.
     */
    public static void applyModelViewMatrix() {
    }

    public static void enableBlend() {
        GlStateManager._enableBlend();
    }

    public static void disableBlend() {
        GlStateManager._disableBlend();
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ZERO);
    }

    public static void blendFunc(GlStateManager.class_4535 src, GlStateManager.class_4534 dst) {
        blendFuncSeparate(src, dst, src, dst);
    }

    public static void blendFuncSeparate(GlStateManager.class_4535 src, GlStateManager.class_4534 dst,
            GlStateManager.class_4535 srcAlpha, GlStateManager.class_4534 dstAlpha) {
        // Stores the factor names as one comma-joined string and makes no GL blend call.
        GlStateManager.blendFunc = src + "," + dst + "," + srcAlpha + "," + dstAlpha;
    }

    public static void enableCull() {
        GlStateManager._enableCull();
    }

    public static void disableCull() {
        GlStateManager._disableCull();
    }

    public static void enableDepthTest() {
        GlStateManager._enableDepthTest();
    }

    public static void disableDepthTest() {
        GlStateManager._disableDepthTest();
    }

    public static void depthMask(boolean mask) {
        GlStateManager._depthMask(mask);
    }
}
