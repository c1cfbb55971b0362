/*
 * Adds Shift-gated description lines to tooltips of this mod's items and reveals them with a
 * typewriter effect. appendTooltip filters by namespace and translation presence, getDescriptions
 * gathers the translated lines, and appendRevealedLines shows as many code points as the elapsed
 * time allows. The three static fields hold animation state shared across calls. The animation
 * restarts whenever the combined text changes or Shift was not held on the previous call, and
 * resetTypewriter clears it on every path that shows no description.
 */
package net.nortetia.mythicalmonstrosities.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.nortetia.mythicalmonstrosities.item.custom.LunarGemstoneItem;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager;
import net.minecraft.class_1074;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public final class ModItemTooltipHandler {

    /**
     * One more code point appears every 28 ms.
     */
    private static final long TYPEWRITER_MS_PER_CHAR = 28L;
    private static final int DEFAULT_DESCRIPTION_COLOR = 0xAAAAAA;
    /**
     * Each suffix names an optional extra translation key shown after the description; missing or
     * blank ones are skipped.
     */
    private static final List<String> EXTRA_TOOLTIP_SUFFIXES = List.of(
            "lore",
            "crafting",
            "ritual",
            "blessing",
            "throw",
            "play"
    );
    private static final List<String> LUNAR_GEMSTONE_TOOLTIP_KEYS = List.of(
            "item.faismythicalmonstrosities.lunar_gemstone.tooltip.duration",
            "item.faismythicalmonstrosities.lunar_gemstone.tooltip.cooldown",
            "item.faismythicalmonstrosities.lunar_gemstone.tooltip.stardais"
    );

    /**
     * Token of the tooltip being animated; empty means no animation is in progress.
     */
    private static String activeTooltipToken = "";
    private static long activeTooltipStartedAtMs = 0L;
    private static boolean wasShiftDown = false;

    private ModItemTooltipHandler() {
    }

    public static void register() {
        ItemTooltipCallback.EVENT.register(ModItemTooltipHandler::appendTooltip);
    }

    private static void appendTooltip(class_1799 stack, class_1792.class_9635 context, class_1836 flag, List<class_2561> tooltip) {
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        // Tooltips from other namespaces reset the animation, so hovering any other item restarts
        // the reveal next time.
        if (!"faismythicalmonstrosities".equals(itemId.method_12836())) {
            resetTypewriter();
            return;
        }

        boolean shiftDown = class_437.method_25442();
        String descriptionKey = stack.method_7922() + ".tooltip.desc";
        // Items with no description key get neither the Shift hint nor any lines.
        if (!class_1074.method_4663(descriptionKey)) {
            resetTypewriter();
            return;
        }
        if (!shiftDown) {
            tooltip.add(class_2561.method_43471("tooltip.faismythicalmonstrosities.hold_shift").method_27692(class_124.field_1063));
            resetTypewriter();
            return;
        }

        List<TooltipDescription> descriptions = getDescriptions(stack, descriptionKey);
        if (descriptions.isEmpty()) {
            resetTypewriter();
            return;
        }

        appendRevealedLines(tooltip, itemId, descriptions);
        // Marks Shift as held, so the next call continues the current animation instead of
        // restarting it.
        wasShiftDown = true;
    }

    private static List<TooltipDescription> getDescriptions(class_1799 stack, String descriptionKey) {
        List<TooltipDescription> descriptions = new ArrayList<>();

        // Lunar gemstones fill their lines with the event's current duration and cooldown and use
        // the event's title colour; other items use the gray default.
        if (stack.method_7909() instanceof LunarGemstoneItem lunarGemstoneItem) {
            String duration = LunarEventManager.formatDurationTicks(LunarEventManager.getDurationTicks());
            String cooldown = LunarEventManager.formatDurationTicks(LunarEventManager.getCooldownTicks());
            int color = lunarGemstoneItem.getEvent().getTitleColor();
            addTranslatedLine(descriptions, descriptionKey, color, duration, cooldown);
            addTranslatedLine(descriptions, LUNAR_GEMSTONE_TOOLTIP_KEYS.get(0), color, duration);
            addTranslatedLine(descriptions, LUNAR_GEMSTONE_TOOLTIP_KEYS.get(1), color, cooldown);
            addTranslatedLine(descriptions, LUNAR_GEMSTONE_TOOLTIP_KEYS.get(2), color);
            return descriptions;
        }

        addTranslatedLine(descriptions, descriptionKey, DEFAULT_DESCRIPTION_COLOR);
        for (String suffix : EXTRA_TOOLTIP_SUFFIXES) {
            addTranslatedLine(descriptions, stack.method_7922() + ".tooltip." + suffix, DEFAULT_DESCRIPTION_COLOR);
        }

        return descriptions;
    }

    /**
     * Adds a line only when the key has a translation and the formatted text is not blank, so the
     * list follows call order minus skipped keys.
     */
    private static void addTranslatedLine(List<TooltipDescription> descriptions, String key, int color, Object... args) {
        if (!class_1074.method_4663(key)) {
            return;
        }

        String text = class_1074.method_4662(key, args);
        if (!text.isBlank()) {
            descriptions.add(new TooltipDescription(text, color));
        }
    }

    private static void appendRevealedLines(List<class_2561> tooltip, class_2960 itemId, List<TooltipDescription> descriptions) {
        int visibleCodePoints = getVisibleCodePoints(
                getTooltipToken(itemId, descriptions),
                countCodePoints(descriptions)
        );
        int remainingCodePoints = visibleCodePoints;

        // The budget is spent line by line. With lines of 5 and 10 code points and 8 visible, the
        // first line shows in full and the second shows its first 3.
        for (TooltipDescription description : descriptions) {
            int lineCodePoints = description.text().codePointCount(0, description.text().length());
            if (remainingCodePoints <= 0) {
                break;
            }

            int visibleLineCodePoints = Math.min(lineCodePoints, remainingCodePoints);
            String visibleText = substringCodePoints(description.text(), visibleLineCodePoints);
            // A partial line that is so far only whitespace is held back rather than adding an
            // empty row.
            if (!visibleText.isBlank()) {
                tooltip.add(class_2561.method_43470(visibleText).method_27694(style -> style.method_36139(description.color())));
            }

            remainingCodePoints -= visibleLineCodePoints;
        }
    }

    private static int getVisibleCodePoints(String tooltipToken, int totalCodePoints) {
        long now = class_156.method_658();
        // The timer restarts when the text changes or Shift was released in between; otherwise the
        // original start time is kept.
        if (!tooltipToken.equals(activeTooltipToken) || !wasShiftDown) {
            activeTooltipToken = tooltipToken;
            activeTooltipStartedAtMs = now;
        }

        // At 0 ms one code point shows, and at 100 ms, 100 / 28 = 3 plus 1 gives 4. The lower
        // bound of 1 also holds if the clock reads earlier than the start.
        return Math.min(
                totalCodePoints,
                Math.max(1, (int) ((now - activeTooltipStartedAtMs) / TYPEWRITER_MS_PER_CHAR) + 1)
        );
    }

    /**
     * Joins the item id and every line with '|', so any change to the texts, such as new duration
     * numbers, counts as a new tooltip.
     */
    private static String getTooltipToken(class_2960 itemId, List<TooltipDescription> descriptions) {
        StringBuilder token = new StringBuilder(itemId.toString());
        for (TooltipDescription description : descriptions) {
            token.append('|').append(description.text());
        }
        return token.toString();
    }

    private static int countCodePoints(List<TooltipDescription> descriptions) {
        int totalCodePoints = 0;
        for (TooltipDescription description : descriptions) {
            totalCodePoints += description.text().codePointCount(0, description.text().length());
        }
        return totalCodePoints;
    }

    /**
     * Counts in code points so a surrogate pair is never split mid-character.
     */
    private static String substringCodePoints(String text, int codePoints) {
        int endIndex = text.offsetByCodePoints(0, codePoints);
        return text.substring(0, endIndex);
    }

    private static void resetTypewriter() {
        activeTooltipToken = "";
        activeTooltipStartedAtMs = 0L;
        wasShiftDown = false;
    }

    private record TooltipDescription(String text, int color) {
    }
}
