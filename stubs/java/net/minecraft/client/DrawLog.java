// Stand-in host's draw log: every drawing stand-in prints what it draws through here, one line each.
package net.minecraft.client;

public final class DrawLog {
    private DrawLog() {
    }

    public static void draw(String what) {
        System.out.println("[draw] " + what);
    }

    public static String argb(int color) {
        return String.format("#%08X", color);
    }

    public static String rgba(float r, float g, float b, float a) {
        return String.format("(%.2f,%.2f,%.2f,%.2f)", r, g, b, a);
    }
}
