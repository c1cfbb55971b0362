// Stand-in for Minecraft's MathHelper (class_3532), for the stand-in host.
package net.minecraft;

public class class_3532 {
    public static int method_15340(int v, int min, int max) { return Math.max(min, Math.min(max, v)); }  // clamp
    public static double method_15349(double y, double x) { return Math.atan2(y, x); }  // atan2
    public static double method_15350(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }  // clamp
    public static int method_15357(double v) { return (int) Math.floor(v); }  // floor
    /**
     * Exact Math.cos and Math.sin here, unlike Minecraft, which reads a precomputed sine table, so
     * results can differ slightly.
     */
    public static float method_15362(float v) { return (float) Math.cos(v); }  // cos
    public static float method_15363(float v, float min, float max) { return Math.max(min, Math.min(max, v)); }  // clamp
    public static int method_15369(float h, float s, float v) { return java.awt.Color.HSBtoRGB(h, s, v) & 0xFFFFFF; }  // hsvToRgb
    public static float method_15374(float v) { return (float) Math.sin(v); }  // sin
    public static int method_15375(float v) { return (int) Math.floor(v); }  // floor
    public static float method_15393(float deg) {  // wrapDegrees
        float d = deg % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return d;
    }
    public static double method_16436(double delta, double a, double b) { return a + delta * (b - a); }  // lerp
    public static float method_16439(float delta, float a, float b) { return a + delta * (b - a); }  // lerp
    public static float method_17821(float delta, float a, float b) { return a + delta * method_15393(b - a); }  // lerpAngleDegrees
    public static int method_48781(float delta, int a, int b) { return a + (int) Math.floor(delta * (b - a)); }  // lerp
}
