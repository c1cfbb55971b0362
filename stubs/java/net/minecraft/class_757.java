// Stand-in for Minecraft's GameRenderer (class_757), for the stand-in host.
package net.minecraft;

public class class_757 {
    private static final class_5944 POSITION_TEX_COLOR = new class_5944("position_tex_color");

    public static class_5944 method_34543() {  // getPositionTexColorProgram
        return POSITION_TEX_COLOR;
    }
}
