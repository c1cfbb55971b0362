/*
 * Draws the active lunar event's moon texture as a single quad in the sky, hooked into three
 * world-render events. START clears the per-frame flag and the cached matrix. AFTER_SETUP caches a
 * translation-free copy of the position matrix and tries to draw. LAST tries again, preferring
 * that cached matrix, only if the earlier try did not commit. Each draw rotates the sky matrix by
 * the celestial angle, sizes the quad from the texture's aspect ratio, and submits it with blend
 * settings that depend on whether a shader pack is active.
 */
package net.nortetia.mythicalmonstrosities.client.render;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.InputStream;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventClientState;
import net.nortetia.mythicalmonstrosities.lunar.LunarMoonVisuals;
import net.minecraft.class_1011;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

@Environment(EnvType.CLIENT)
public final class LunarSkyRenderHooks {
    /**
     * Set once a frame's moon is committed, so the LAST pass does not draw it twice; START resets
     * it.
     */
    private static boolean renderedThisFrame;
    /**
     * Rotation-only copy taken at AFTER_SETUP; null until then in each frame.
     */
    private static Matrix4f cachedSkyPositionMatrix;

    private static final float DEFAULT_MOON_DISTANCE = 80.0F;
    private static final float MIN_MOON_DISTANCE = 20.0F;
    private static final float FULL_ROTATION_RADIANS = (float) (Math.PI * 2.0F);
    /**
     * A fixed -π/2 yaw applied before the celestial-angle rotation.
     */
    private static final float VANILLA_CELESTIAL_YAW_RADIANS = -1.5707964F;
    /**
     * Texture dimensions per texture id, read once and kept, including the DEFAULT stored after a
     * failed read.
     */
    private static final Map<class_2960, MoonTextureSize> MOON_TEXTURE_SIZES = new ConcurrentHashMap<>();

    private LunarSkyRenderHooks() {
    }

    public static void register() {
        WorldRenderEvents.START.register(context -> {
            renderedThisFrame = false;
            cachedSkyPositionMatrix = null;
        });
        WorldRenderEvents.AFTER_SETUP.register(context -> {
            captureSkyMatrix(context);
            renderLunarMoon(context, false);
        });
        WorldRenderEvents.LAST.register(context -> renderLunarMoon(context, true));
    }

    /**
     * isLastPass only changes which matrix is used.
     */
    private static void renderLunarMoon(WorldRenderContext context, boolean isLastPass) {
        if (renderedThisFrame) {
            return;
        }

        // The moon is never drawn during a shader pack's shadow pass.
        if (ShaderPackCompat.isRenderingShadowPass()) {
            return;
        }

        class_638 world = context.world();
        if (world == null) {
            return;
        }

        float tickDelta = getTickDelta(context);
        MoonRenderState state = extractMoonRenderState(world, tickDelta);
        // No event, a near-invisible moon or a missing camera leaves renderedThisFrame false, so
        // LAST tries again.
        if (state == null || context.camera() == null) {
            return;
        }

        // Set before drawing, so a draw that throws is not retried in LAST.
        renderedThisFrame = true;

        // Sky matrix without translation, turned to the celestial angle of the moon.
        Matrix4f moonMatrix = new Matrix4f(resolveSkyMatrix(context, isLastPass))
                .rotateY(VANILLA_CELESTIAL_YAW_RADIANS)
                .rotateX(state.rotation());

        MoonQuadSize quadSize = resolveMoonQuadSize(state.event().getMoonTexture(), state.size());
        boolean shaderPackActive = ShaderPackCompat.isShaderPackInUse();
        // Vertices take this as their y, so the quad sits at negative y, between 20 and 80 units
        // from the origin.
        float dist = -resolveMoonDistance();
        float renderAlpha = class_3532.method_15363(state.alpha(), 0.0F, 1.0F);
        float glow = state.glow();

        renderWithImmediate(moonMatrix, state.event().getMoonTexture(), quadSize.width(), quadSize.height(), dist, renderAlpha, glow, false, shaderPackActive);
    }

    /**
     * Corners go in at x = ±width, y = dist and z = ±height, so width and height act as
     * half-extents; u runs from 1 at -width to 0 at +width.
     */
    private static void renderWithImmediate(Matrix4f moonMatrix, class_2960 moonTexture, float width, float height, float dist, float renderAlpha, float glow, boolean depthOccluded, boolean shaderPackActive) {
        class_289 tessellator = class_289.method_1348();
        class_287 buffer = tessellator.method_60827(class_293.class_5596.field_27382, class_290.field_1575);

        buffer.method_22918(moonMatrix, -width, dist, height).method_22913(1.0F, 1.0F).method_1336(255, 255, 255, 255);
        buffer.method_22918(moonMatrix, width, dist, height).method_22913(0.0F, 1.0F).method_1336(255, 255, 255, 255);
        buffer.method_22918(moonMatrix, width, dist, -height).method_22913(0.0F, 0.0F).method_1336(255, 255, 255, 255);
        buffer.method_22918(moonMatrix, -width, dist, -height).method_22913(1.0F, 0.0F).method_1336(255, 255, 255, 255);

        RenderSystem.enableBlend();
        // With a shader pack, it uses alpha blending with separate alpha factors; without one, it
        // uses additive SRC_ALPHA/ONE blending, so the moon only brightens what lies behind it.
        if (shaderPackActive) {
            RenderSystem.blendFuncSeparate(
                    GlStateManager.class_4535.SRC_ALPHA,
                    GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                    GlStateManager.class_4535.ONE,
                    GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA
            );
        } else {
            RenderSystem.blendFunc(
                    GlStateManager.class_4535.SRC_ALPHA,
                    GlStateManager.class_4534.ONE
            );
        }
        if (depthOccluded) {
            RenderSystem.enableDepthTest();
        } else {
            RenderSystem.disableDepthTest();
        }
        // Depth writes and culling are off, so the quad writes no depth and shows from either
        // side.
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        // These finally blocks put back fixed defaults (cull, depth test and depth writes on,
        // blend off, white color), not whatever state was set before.
        try {
            RenderSystem.setShader(class_757::method_34543);
            RenderSystem.setShaderTexture(0, moonTexture);
            RenderSystem.setShaderColor(glow, glow, glow, renderAlpha);
            // The full transform is already in the vertices, so draw with an identity model-view.
            Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
            // The push, identity and inner-finally pop leave the model-view stack as it was, even
            // when the draw throws.
            modelViewStack.pushMatrix();
            modelViewStack.identity();
            RenderSystem.applyModelViewMatrix();
            try {
                class_286.method_43433(buffer.method_60800());
            } finally {
                modelViewStack.popMatrix();
                RenderSystem.applyModelViewMatrix();
            }
        } finally {
            RenderSystem.enableCull();
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
            RenderSystem.disableBlend();
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Only AFTER_SETUP calls this; a null matrix leaves the cache null, so LAST falls back to the
     * context's current matrix.
     */
    private static void captureSkyMatrix(WorldRenderContext context) {
        if (context.positionMatrix() == null) {
            return;
        }
        cachedSkyPositionMatrix = sanitizeSkyMatrix(context.positionMatrix());
    }

    /**
     * LAST uses the cached copy when there is one; otherwise this returns the current matrix
     * without translation, or identity when there is none. A new Matrix4f comes back each time, so
     * the rotations in renderLunarMoon never touch the cache.
     */
    private static Matrix4f resolveSkyMatrix(WorldRenderContext context, boolean isLastPass) {
        if (isLastPass && cachedSkyPositionMatrix != null) {
            return new Matrix4f(cachedSkyPositionMatrix);
        }
        return context.positionMatrix() != null
                ? sanitizeSkyMatrix(context.positionMatrix())
                : new Matrix4f();
    }

    /**
     * Keeps the quad inside an approximate far distance of chunks × 16 - 6, bounded to 20..80. For
     * example, 4 chunks give 58, 12 chunks give 186, which is capped at 80, and the floor of 2
     * chunks gives 26.
     */
    private static float resolveMoonDistance() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1690 == null) {
            return DEFAULT_MOON_DISTANCE;
        }
        int viewDistanceChunks = Math.max(2, client.field_1690.method_42503().method_41753());
        float farClipApprox = viewDistanceChunks * 16.0F - 6.0F;
        return Math.max(MIN_MOON_DISTANCE, Math.min(DEFAULT_MOON_DISTANCE, farClipApprox));
    }

    /**
     * Copies the matrix with its translation removed, keeping only the rotation.
     */
    private static Matrix4f sanitizeSkyMatrix(Matrix4f source) {
        return new Matrix4f(source).setTranslation(0.0F, 0.0F, 0.0F);
    }

    /**
     * Scales the longer texture side to baseSize and keeps the ratio, so a 64×32 texture with base
     * 34 gives 34 by 17; non-positive dimensions fall back to a square.
     */
    private static MoonQuadSize resolveMoonQuadSize(class_2960 texture, float baseSize) {
        MoonTextureSize textureSize = MOON_TEXTURE_SIZES.computeIfAbsent(texture, LunarSkyRenderHooks::readMoonTextureSize);
        float width = textureSize.width();
        float height = textureSize.height();
        if (width <= 0.0F || height <= 0.0F) {
            return new MoonQuadSize(baseSize, baseSize);
        }
        float longest = Math.max(width, height);
        return new MoonQuadSize(baseSize * (width / longest), baseSize * (height / longest));
    }

    /**
     * A missing client, a missing resource or any read failure yields DEFAULT, and computeIfAbsent
     * stores that, so the texture is not read again. The try-with-resources closes both the stream
     * and the image.
     */
    private static MoonTextureSize readMoonTextureSize(class_2960 texture) {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return MoonTextureSize.DEFAULT;
        }

        try {
            Optional<class_3298> optionalResource = client.method_1478().method_14486(texture);
            if (optionalResource.isEmpty()) {
                return MoonTextureSize.DEFAULT;
            }

            class_3298 resource = optionalResource.get();
            try (InputStream stream = resource.method_14482();
                 class_1011 image = class_1011.method_4309(stream)) {
                return new MoonTextureSize(image.method_4307(), image.method_4323());
            }
        } catch (Exception ignored) {
            return MoonTextureSize.DEFAULT;
        }
    }

    /**
     * With no tick counter, tickDelta is 0.
     */
    private static float getTickDelta(WorldRenderContext context) {
        if (context.tickCounter() == null) {
            return 0.0F;
        }
        return context.tickCounter().method_60637(false);
    }

    /**
     * Returns null, which skips the draw, when no event is active or alpha is at most 0.001.
     * Rotation is world.method_30274's value for tickDelta times a full turn, and size is fixed at
     * 34.
     */
    private static MoonRenderState extractMoonRenderState(
            class_638 world,
            float tickDelta) {
        LunarEvent event = LunarEventClientState.getEvent();
        if (event == null) {
            return null;
        }

        float rotation = world.method_30274(tickDelta) * FULL_ROTATION_RADIANS;
        float alpha = LunarMoonVisuals.computeMoonAlpha(world, tickDelta);
        if (alpha <= 0.001F) {
            return null;
        }
        float glow = LunarMoonVisuals.computeMoonGlow(world, tickDelta);

        return new MoonRenderState(event, rotation, 34.0F, alpha, glow);
    }

    private record MoonRenderState(
            LunarEvent event,
            float rotation,
            float size,
            float alpha,
            float glow
    ) {
    }

    private record MoonQuadSize(float width, float height) {
    }

    /**
     * The 1×1 DEFAULT makes resolveMoonQuadSize draw a square of baseSize.
     */
    private record MoonTextureSize(float width, float height) {
        private static final MoonTextureSize DEFAULT = new MoonTextureSize(1.0F, 1.0F);
    }
}
