// Stand-in for Minecraft's SplashOverlay (class_425), for the stand-in host: the Mojang logo and the resource reload's progress bar.
package net.minecraft;

import net.minecraft.client.DrawLog;

public class class_425 {
    private float field_17770;  // progress

    public class_425(float progress) {
        field_17770 = progress;
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        DrawLog.draw("overlay SplashOverlay");
        int w = context.method_51421();
        int h = context.method_51443();
        context.method_25294(0, 0, w, h, 0xFFEF323D);
        context.method_25290(class_2960.method_60656("textures/gui/title/mojangstudios.png"), w / 2 - 120, h / 4, 0, 0, 240, 60, 240, 60);
        int barY = h / 4 + 80;
        context.method_25294(w / 2 - 120, barY, w / 2 - 120 + Math.round(240 * field_17770), barY + 10, 0xFFFFFFFF);
    }
}
