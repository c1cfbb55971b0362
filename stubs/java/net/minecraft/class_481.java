// Stand-in for Minecraft's CreativeInventoryScreen (class_481), for the stand-in host: the selected tab's items, 9 by 5, scrolled.
package net.minecraft;

import java.util.Collection;
import net.minecraft.client.DrawLog;

public class class_481 extends class_437 implements class_3936 {
    private static class_1761 field_2896;  // selectedTab
    private float field_2890;  // scrollPosition
    private final class_483 handler = new class_483();

    public class_481() {
        super("CreativeInventoryScreen");
    }

    @Override
    public class_1703 method_17577() {  // getScreenHandler
        return handler;
    }

    public void setSelectedTab(class_1761 group) {
        field_2896 = group;
        field_2890 = 0.0F;
        handler.field_2897.clear();
        handler.field_2897.addAll(group.method_47313());
        handler.method_2473(0.0F);
    }

    public void refreshSelectedTab(Collection<class_1799> stacks) {
        handler.field_2897.clear();
        handler.field_2897.addAll(stacks);
        handler.method_2473(field_2890);
    }

    protected void drawBackground(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25290(class_2960.method_60656("textures/gui/container/creative_inventory/tab_items.png"),
                (context.method_51421() - 195) / 2, (context.method_51443() - 136) / 2, 0, 0, 195, 136, 256, 256);
    }

    @Override
    public void render(class_332 context, int mouseX, int mouseY, float delta) {
        DrawLog.draw("screen " + this + ", " + handler.field_2897.size() + " items in the tab");
        drawBackground(context, delta, mouseX, mouseY);
        int left = (context.method_51421() - 195) / 2;
        int top = (context.method_51443() - 136) / 2;
        for (int slot = 0; slot < 45; slot++) {
            int index = handler.firstRow * 9 + slot;
            if (index < handler.field_2897.size()) {
                context.method_51427(handler.field_2897.get(index), left + 9 + slot % 9 * 18, top + 18 + slot / 9 * 18);
            }
        }
    }

    /**
     * Clicks are ignored here, unlike Minecraft's creative screen, which picks up and places items
     * and switches tabs.
     */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }

    public static class class_483 extends class_1703 {
        public final class_2371<class_1799> field_2897 = class_2371.method_10211();  // itemList
        private int firstRow;

        public void method_2473(float position) {  // scrollItems
            int rows = Math.max(0, (field_2897.size() + 8) / 9 - 5);
            firstRow = Math.max(0, Math.round(position * rows));
        }
    }
}
