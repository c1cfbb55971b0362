/*
 * Draws a rail of category buttons to the left of the creative inventory, shows a button's name on
 * hover, and on left click toggles a category filter over the mod's item group. The chosen
 * category sits in a static field shared by render, mouseClicked and applyCurrentFilter, so it
 * persists between calls. applyCurrentFilter rebuilds the screen handler's item list from a given
 * stack collection. Drawing and hit testing both take positions from buttonY and the same fixed
 * button X, which keeps them aligned.
 */
package net.nortetia.mythicalmonstrosities.client;

import java.util.Collection;
import java.util.List;

import net.nortetia.mythicalmonstrosities.item.ModItemGroups;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_481;

public final class FmmCreativeInventorySidebar {

    private static final int RAIL_WIDTH = 32;
    private static final int BUTTON_SIZE = 20;
    private static final int BUTTON_GAP = 3;
    private static final int TOP_OFFSET = 9;
    private static final int SHADOW = 0x66000000;
    private static final int PANEL = 0xF01A0D19;
    private static final int PANEL_INNER = 0xF02B1426;
    private static final int BORDER = 0xFF873B61;
    private static final int ACCENT = 0xFFE3A866;
    private static final int BUTTON = 0xFF25131F;
    private static final int BUTTON_HOVERED = 0xFF4B2340;
    private static final int BUTTON_SELECTED = 0xFF711F43;
    private static final int BUTTON_BORDER = 0xFF9B4E73;
    private static final int BUTTON_BORDER_SELECTED = 0xFFFFB4D1;

    /**
     * Null means no filter; at most one category is selected at a time.
     */
    private static ModItemGroups.CreativeCategory selectedCategory;

    private FmmCreativeInventorySidebar() {
    }

    public static void render(class_332 context, int guiLeft, int guiTop, int mouseX, int mouseY) {
        ModItemGroups.CreativeCategory[] categories = ModItemGroups.CreativeCategory.values();
        int railTop = guiTop + TOP_OFFSET;
        // The rail height fits every button plus padding. With 3 categories it is 10 + 60 + 6 = 76
        // pixels, leaving 6 pixels above the first button and 4 below the last.
        int railBottom = railTop + 10 + categories.length * BUTTON_SIZE + (categories.length - 1) * BUTTON_GAP;
        int railLeft = guiLeft - RAIL_WIDTH;

        // Layers are drawn back to front: offset shadow, border, panel, inner panel, then a
        // two-pixel accent strip along the inner panel's top.
        context.method_25294(railLeft - 2, railTop + 2, guiLeft + 1, railBottom + 2, SHADOW);
        context.method_25294(railLeft, railTop, guiLeft, railBottom, BORDER);
        context.method_25294(railLeft + 1, railTop + 1, guiLeft, railBottom - 1, PANEL);
        context.method_25294(railLeft + 4, railTop + 4, guiLeft, railBottom - 4, PANEL_INNER);
        context.method_25294(railLeft + 4, railTop + 4, guiLeft, railTop + 6, ACCENT);

        for (int index = 0; index < categories.length; index++) {
            ModItemGroups.CreativeCategory category = categories[index];
            // Buttons span guiLeft - 25 to guiLeft - 5, inside the 32-pixel rail.
            int buttonX = guiLeft - BUTTON_SIZE - 5;
            int buttonY = buttonY(guiTop, index);
            boolean hovered = contains(buttonX, buttonY, mouseX, mouseY);
            boolean selected = category == selectedCategory;
            // Selection wins over hover, so a hovered selected button keeps its selected colour.
            int buttonColor = selected ? BUTTON_SELECTED : hovered ? BUTTON_HOVERED : BUTTON;
            int borderColor = selected ? BUTTON_BORDER_SELECTED : BUTTON_BORDER;
            if (selected) {
                // Draws a short tab from the button's right edge 2 pixels into the GUI, joining
                // the selected button to the inventory.
                context.method_25294(buttonX + BUTTON_SIZE, buttonY + 4, guiLeft + 2, buttonY + BUTTON_SIZE - 4, BUTTON_SELECTED);
            }

            context.method_25294(buttonX, buttonY, buttonX + BUTTON_SIZE, buttonY + BUTTON_SIZE, borderColor);
            context.method_25294(buttonX + 1, buttonY + 1, buttonX + BUTTON_SIZE - 1, buttonY + BUTTON_SIZE - 1, buttonColor);
            context.method_51427(category.getIcon(), buttonX + 2, buttonY + 2);
        }
    }

    /**
     * Shows the name of the first button under the cursor and stops, so at most one tooltip is
     * drawn.
     */
    public static void renderTooltip(class_332 context, int guiLeft, int guiTop, int mouseX, int mouseY) {
        ModItemGroups.CreativeCategory[] categories = ModItemGroups.CreativeCategory.values();
        int buttonX = guiLeft - BUTTON_SIZE - 5;
        for (int index = 0; index < categories.length; index++) {
            if (!contains(buttonX, buttonY(guiTop, index), mouseX, mouseY)) {
                continue;
            }

            class_310 client = class_310.method_1551();
            context.method_51438(client.field_1772, categories[index].getName(), mouseX, mouseY);
            return;
        }
    }

    /**
     * Only button 0 is handled; returns true only when the click landed on a category button.
     */
    public static boolean mouseClicked(class_481 screen, int guiLeft, int guiTop, double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }

        ModItemGroups.CreativeCategory[] categories = ModItemGroups.CreativeCategory.values();
        int buttonX = guiLeft - BUTTON_SIZE - 5;
        for (int index = 0; index < categories.length; index++) {
            if (!contains(buttonX, buttonY(guiTop, index), mouseX, mouseY)) {
                continue;
            }

            ModItemGroups.CreativeCategory clicked = categories[index];
            // Clicking the selected category clears the filter; clicking another one switches to
            // it.
            selectedCategory = selectedCategory == clicked ? null : clicked;
            // The list is rebuilt from the mod group's full stack set at scroll position 0.
            applyCurrentFilter(screen, ModItemGroups.FAIS_MYTHICAL_MONSTROSITIES_GROUP.method_47313(), 0.0F);
            return true;
        }

        return false;
    }

    public static boolean hasActiveFilter() {
        return selectedCategory != null;
    }

    public static void applyCurrentFilter(class_481 screen, Collection<class_1799> stacks, float scrollPosition) {
        class_481.class_483 handler = (class_481.class_483)(Object)screen.method_17577();
        // Copying first keeps the loop working even if stacks is backed by the handler's own list,
        // which is cleared next; List.copyOf throws on a null stack.
        List<class_1799> baseStacks = List.copyOf(stacks);
        handler.field_2897.clear();
        for (class_1799 stack : baseStacks) {
            // With no selection every stack is kept, in the original order.
            if (selectedCategory == null || selectedCategory.contains(stack)) {
                handler.field_2897.add(stack);
            }
        }

        handler.method_2473(scrollPosition);
    }

    private static int buttonY(int guiTop, int index) {
        // The first button sits 6 pixels below the rail top and each further one 23 pixels lower,
        // so index 2 is at guiTop + 61.
        return guiTop + TOP_OFFSET + 6 + index * (BUTTON_SIZE + BUTTON_GAP);
    }

    /**
     * Bounds are half-open, so the pixel at x + 20 or y + 20 belongs to the next region, not this
     * button.
     */
    private static boolean contains(int x, int y, double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + BUTTON_SIZE && mouseY >= y && mouseY < y + BUTTON_SIZE;
    }
}
