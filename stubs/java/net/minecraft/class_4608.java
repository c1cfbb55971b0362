// Stand-in for Minecraft's OverlayTexture (class_4608), for the stand-in host.
package net.minecraft;

public class class_4608 {
    public static final int field_21444 = 0xA0000;  // DEFAULT_UV
}
