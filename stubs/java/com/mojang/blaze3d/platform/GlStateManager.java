// Stand-in for blaze3d's GlStateManager: the GL switches as plain fields, read back by the GL11 stand-in answers.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public final class GlStateManager {
    public static final int GL_BLEND = 0x0BE2;
    public static final int GL_CULL_FACE = 0x0B44;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final Set<Integer> ENABLED = new HashSet<>(Set.of(GL_CULL_FACE, GL_DEPTH_TEST));
    public static boolean depthMask = true;
    public static int cullFace = 0x0405;
    public static String blendFunc = "";

    private GlStateManager() {
    }

    public static void _enableBlend() {
        // Only records the switch here; the real method checks for the render thread and calls
        // glEnable when the state changes.
        ENABLED.add(GL_BLEND);
    }

    public static void _disableBlend() {
        ENABLED.remove(GL_BLEND);
    }

    public static void _enableCull() {
        ENABLED.add(GL_CULL_FACE);
    }

    public static void _disableCull() {
        ENABLED.remove(GL_CULL_FACE);
    }

    public static void _enableDepthTest() {
        ENABLED.add(GL_DEPTH_TEST);
    }

    public static void _disableDepthTest() {
        ENABLED.remove(GL_DEPTH_TEST);
    }

    public static void _depthMask(boolean mask) {
        depthMask = mask;
    }

    public enum class_4535 {
        ONE, ZERO, SRC_ALPHA
    }

    public enum class_4534 {
        ONE, ZERO, ONE_MINUS_SRC_ALPHA
    }
}
