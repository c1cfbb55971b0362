/*
 * Defines the three lunar events as enum constants. Each carries a lowercase string id, HUD title
 * and subtitle translation keys, a moon texture identifier in the faismythicalmonstrosities
 * namespace, a sky tint of three components between 0 and 1, and three colours as hex ints.
 * Everything is read through plain getters, and fromId and getMessageKey both build on the id.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import java.util.Locale;

import net.minecraft.class_243;
import net.minecraft.class_2960;

public enum LunarEvent {
    BLOOD_MOON(
            "blood_moon",
            "hud.faismythicalmonstrosities.blood_moon.title",
            "hud.faismythicalmonstrosities.blood_moon.subtitle",
            class_2960.method_60655("faismythicalmonstrosities", "textures/environment/red_moon.png"),
            new class_243(0.95, 0.15, 0.18),
            0xAA0000,
            0xC03030,
            0xE0B0B0
    ),
    HARVEST_MOON(
            "harvest_moon",
            "hud.faismythicalmonstrosities.harvest_moon.title",
            "hud.faismythicalmonstrosities.harvest_moon.subtitle",
            class_2960.method_60655("faismythicalmonstrosities", "textures/environment/harvest_moon.png"),
            new class_243(0.95, 0.55, 0.20),
            0xF0A030,
            0xF0A030,
            0xF4D2A3
    ),
    BLUE_MOON(
            "blue_moon",
            "hud.faismythicalmonstrosities.blue_moon.title",
            "hud.faismythicalmonstrosities.blue_moon.subtitle",
            class_2960.method_60655("faismythicalmonstrosities", "textures/environment/bluemoonsprite.png"),
            new class_243(0.30, 0.55, 0.95),
            0x3A7BFF,
            0x3A7BFF,
            0xB3CBFF
    );

    private final String id;
    private final String hudTitleKey;
    private final String hudSubtitleKey;
    private final class_2960 moonTexture;
    private final class_243 skyTint;
    /**
     * The colours are 24-bit hex values with no alpha byte; HARVEST_MOON and BLUE_MOON use the
     * same value for overlay and title.
     */
    private final int overlayColor;
    private final int titleColor;
    private final int subtitleColor;

    LunarEvent(
            String id,
            String hudTitleKey,
            String hudSubtitleKey,
            class_2960 moonTexture,
            class_243 skyTint,
            int overlayColor,
            int titleColor,
            int subtitleColor
    ) {
        this.id = id;
        this.hudTitleKey = hudTitleKey;
        this.hudSubtitleKey = hudSubtitleKey;
        this.moonTexture = moonTexture;
        this.skyTint = skyTint;
        this.overlayColor = overlayColor;
        this.titleColor = titleColor;
        this.subtitleColor = subtitleColor;
    }

    public String getId() {
        return id;
    }

    public String getHudTitleKey() {
        return hudTitleKey;
    }

    public String getHudSubtitleKey() {
        return hudSubtitleKey;
    }

    public class_2960 getMoonTexture() {
        return moonTexture;
    }

    public class_243 getSkyTint() {
        return skyTint;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    /**
     * Joins the id and suffix unchanged: BLUE_MOON with suffix "start" gives
     * message.faismythicalmonstrosities.blue_moon.start, and a null suffix becomes the text null.
     */
    public String getMessageKey(String suffix) {
        return "message.faismythicalmonstrosities." + id + "." + suffix;
    }

    /**
     * Returns null for null input or an unmatched id instead of throwing; lowercasing with
     * Locale.ROOT lets "BLUE_MOON" match blue_moon whatever the default locale is, while ids with
     * spaces or hyphens still fail.
     */
    public static LunarEvent fromId(String id) {
        if (id == null) {
            return null;
        }
        String normalized = id.toLowerCase(Locale.ROOT);
        for (LunarEvent event : values()) {
            if (event.id.equals(normalized)) {
                return event;
            }
        }
        return null;
    }
}
