// Stand-in for Minecraft's Screen (class_437), for the stand-in host: a full-window screen drawn through a DrawContext.
package net.minecraft;

import net.minecraft.client.DrawLog;

public class class_437 {
    private final String name;

    public class_437(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static boolean method_25442() {  // hasShiftDown
        return class_3675.PRESSED.contains(340) || class_3675.PRESSED.contains(344);
    }

    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        DrawLog.draw("screen " + name);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    // The screen's one line of text, centred a third of the way down, as the loading screens draw it.
    protected void drawTitle(class_332 context, String title) {
        class_327 font = class_310.method_1551().field_1772;
        context.method_51439(font, class_2561.method_43470(title), (context.method_51421() - font.method_1727(title)) / 2, context.method_51443() / 3, 0xFFFFFFFF, true);
    }
}
