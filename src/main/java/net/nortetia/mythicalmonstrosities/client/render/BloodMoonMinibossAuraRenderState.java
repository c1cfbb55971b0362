/*
 * Global static state for an aura pass: beginModelAura stores the color and raises the flag, while
 * endModelAura only lowers the flag, so modelAuraColor keeps the last color given (0x2DFF1515
 * before any call).
 */
package net.nortetia.mythicalmonstrosities.client.render;

public final class BloodMoonMinibossAuraRenderState {
    private static boolean renderingModelAura;
    private static int modelAuraColor = 0x2DFF1515;

    private BloodMoonMinibossAuraRenderState() {
    }

    public static void beginModelAura(int color) {
        modelAuraColor = color;
        renderingModelAura = true;
    }

    public static void endModelAura() {
        renderingModelAura = false;
    }

    public static boolean isRenderingModelAura() {
        return renderingModelAura;
    }

    public static int modelAuraColor() {
        return modelAuraColor;
    }
}
