// Stand-in for LWJGL's GL: no native OpenGL here, so initialising it loads nothing (GL11C's stand-in answers instead).
package org.lwjgl.opengl;

public final class GL {
    private GL() {
    }

    /**
     * Never throws, unlike LWJGL, which fails when OpenGL cannot load.
     */
    public static void initialize() {
    }
}
