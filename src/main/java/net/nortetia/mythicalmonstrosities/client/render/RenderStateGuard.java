/*
 * Around one callback, turns on blend, depth test and cull, sets the default blend function and a
 * given shader color, then puts back the three flags and the color it found, even when the
 * callback throws.
 */
package net.nortetia.mythicalmonstrosities.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import org.lwjgl.opengl.GL11;

/**
 * Runs a render pass with blend, depth test, cull and a shader color set, then restores the previous state.
 */
public final class RenderStateGuard {
    private RenderStateGuard() {
    }

    /**
     * The earlier flags come from direct GL queries, so state set outside RenderSystem is seen
     * too; the blend function is not saved, so defaultBlendFunc stays in effect afterwards.
     */
    public static void withBlendDepthCullAndShaderColor(float red, float green, float blue, float alpha, Runnable renderPass) {
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean cullWasEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        // Cloned so the saved values are a separate array from later setShaderColor writes.
        float[] previousShaderColor = RenderSystem.getShaderColor().clone();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.setShaderColor(red, green, blue, alpha);

        try {
            renderPass.run();
        } finally {
            if (blendWasEnabled) RenderSystem.enableBlend();
            else RenderSystem.disableBlend();

            if (depthWasEnabled) RenderSystem.enableDepthTest();
            else RenderSystem.disableDepthTest();

            if (cullWasEnabled) RenderSystem.enableCull();
            else RenderSystem.disableCull();

            RenderSystem.setShaderColor(
                    previousShaderColor[0],
                    previousShaderColor[1],
                    previousShaderColor[2],
                    previousShaderColor[3]
            );
        }
    }
}
