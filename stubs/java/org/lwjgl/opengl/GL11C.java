// Stand-in for LWJGL's GL11C natives: the real GL11 calls these; they answer from the GlStateManager stand-in's state.
package org.lwjgl.opengl;

import com.mojang.blaze3d.platform.GlStateManager;

public final class GL11C {
    private GL11C() {
    }

    public static boolean glIsEnabled(int cap) {
        return GlStateManager.ENABLED.contains(cap);
    }

    public static boolean glGetBoolean(int pname) {
        return pname == GL11.GL_DEPTH_WRITEMASK ? GlStateManager.depthMask : glIsEnabled(pname);
    }

    public static int glGetInteger(int pname) {
        return pname == GL11.GL_CULL_FACE_MODE ? GlStateManager.cullFace : 0;
    }

    public static void glCullFace(int mode) {
        GlStateManager.cullFace = mode;
    }
}
