// Stand-in for Minecraft's DrawContext (class_332), for the stand-in host: prints each text, fill, texture, item and tooltip at its screen position.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.DrawLog;
import org.joml.Vector3f;

public class class_332 {
    private final class_4587 matrices = new class_4587();
    private final class_1041 window;

    public class_332(class_1041 window) {
        this.window = window;
    }

    public int method_51421() {  // getScaledWindowWidth
        return window.method_4486();
    }

    public int method_51443() {  // getScaledWindowHeight
        return window.method_4502();
    }

    public class_4587 method_51448() {  // getMatrices
        return matrices;
    }

    private String at(float x, float y) {
        Vector3f p = matrices.method_23760().method_23761().transformPosition(new Vector3f(x, y, 0));
        float scale = matrices.method_23760().method_23761().getScale(new Vector3f()).x;
        return String.format("at (%.1f, %.1f)", p.x, p.y) + (Math.abs(scale - 1) > 1e-4 ? String.format(" scale %.2f", scale) : "");
    }

    /**
     * Only logs the fill, transformed by the current matrix, unlike Minecraft's DrawContext, which
     * draws the rectangle; text, textures, items and tooltips below are logged the same way and
     * not rendered.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {  // fill
        DrawLog.draw("fill (" + x1 + ", " + y1 + ")-(" + x2 + ", " + y2 + ") colour " + DrawLog.argb(color) + " " + at(x1, y1));
    }

    /**
     * The u, v and texture size arguments are ignored here, while Minecraft samples that region of
     * the texture.
     */
    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {  // drawTexture
        float[] c = RenderSystem.getShaderColor();
        DrawLog.draw("texture " + texture + " " + width + "x" + height + " " + at(x, y) + " shader colour " + DrawLog.rgba(c[0], c[1], c[2], c[3]));
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {  // drawText
        DrawLog.draw("text \"" + text.getString() + "\" " + at(x, y) + " colour " + DrawLog.argb(color) + (shadow ? " shadow" : ""));
        return x + renderer.method_27525(text);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {  // drawTextWithShadow
        return method_51439(renderer, text, x, y, color, true);
    }

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {  // drawTextWithShadow
        return method_51439(renderer, class_2561.method_43470(text), x, y, color, true);
    }

    public void method_51427(class_1799 stack, int x, int y) {  // drawItem
        DrawLog.draw("item " + class_7923.field_41178.method_10221(stack.method_7909()) + " x" + stack.method_7947() + " " + at(x, y));
    }

    public void method_51438(class_327 renderer, class_2561 text, int x, int y) {  // drawTooltip
        DrawLog.draw("tooltip \"" + text.getString() + "\" " + at(x, y));
    }
}
