/*
 * Holds the client's copy of a timed event in static fields. The server pushes the event's state
 * and end through setActive, and callers read the remaining ticks and a 0–1 intensity. The
 * intensity uses its own visual window, recorded from local world time when the event starts or
 * its server end tick changes, so repeated updates do not restart the fade.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class BloodMoonClientState {
    private static boolean active = false;
    private static long endTick = 0L;
    /**
     * Default length used until the server sends a positive duration; later non-positive durations
     * keep the last value.
     */
    private static long durationTicks = 2400L;
    /**
     * Zero means no visual window is recorded, and getVisualIntensity then measures from the
     * current tick.
     */
    private static long visualStartTick = 0L;
    private static long visualEndTick = 0L;
    private static final long FADE_DURATION_TICKS = 100L; // 5 sekunder

    private BloodMoonClientState() {
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Sæt Blood Moon aktiv status.
     *
     * @param value Om Blood Moon er aktiv
     * @param endTickFromServer Server-bestemt slut-tick
     * @param durationTicksFromServer Server-bestemt varighed i ticks
     */
    public static void setActive(boolean value, long endTickFromServer, long durationTicksFromServer) {
        class_310 client = class_310.method_1551();

        if (value) {
            long previousEndTick = endTick;
            if (durationTicksFromServer > 0) {
                durationTicks = durationTicksFromServer;
            }

            // Brug server-sendt endTick hvis tilgængelig (autoritativ)
            if (endTickFromServer > 0) {
                endTick = endTickFromServer;
            } else if (client != null && client.field_1687 != null) {
                endTick = client.field_1687.method_8510() + durationTicks;
            }

            long now = getWorldTime();
            // The field active still holds the old value here. So the window restarts when the
            // event becomes active, when a new server end tick arrives, or when no window was
            // recorded, and identical repeated updates leave the fade alone.
            if (!active || (endTickFromServer > 0 && endTickFromServer != previousEndTick) || visualStartTick == 0L) {
                visualStartTick = now;
                // The visual end is local time plus the duration, and does not depend on endTick.
                visualEndTick = now + durationTicks;
            }
        } else {
            endTick = 0L;
            visualStartTick = 0L;
            visualEndTick = 0L;
        }
        active = value;
    }

    public static long getRemainingTicks() {
        if (!active) {
            return 0L;
        }
        long now = getWorldTime();
        long remaining = endTick - now;
        return Math.max(0L, remaining);
    }

    private static long getWorldTime() {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1687 != null) {
            return client.field_1687.method_8510();
        }
        // With no world loaded every time reads 0, so a start recorded then also stays 0 and is
        // treated as unset.
        return 0L;
    }

    public static float getVisualIntensity(float tickDelta) {
        if (!active) {
            return 0.0f;
        }
        if (durationTicks <= 0L) {
            return 1.0f;
        }

        long worldTime = getWorldTime();
        float now = worldTime + tickDelta;
        float startTick = visualStartTick > 0L ? visualStartTick : worldTime;
        float endTickFloat = visualEndTick > 0L ? visualEndTick : (startTick + durationTicks);

        // Hvis det er meget kort event, use kortere fade (max totalvarighed/2)
        float fadeTicks = Math.min(FADE_DURATION_TICKS, durationTicks / 2.0f);
        if (fadeTicks <= 0.0f) {
            return 1.0f;
        }

        // Fade in: 0-1 over første fadeTicks
        // Fade out: 1-0 over sidste fadeTicks
        float intensity = 1.0f;

        // Example: a duration of 2400 gives 100 fade ticks; 50 ticks after the start the intensity
        // is 0.5, and 25 ticks before the visual end it is 0.25. A 60-tick event fades over 30
        // ticks each way.
        if (now < startTick + fadeTicks) {
            // Fade in
            intensity = (now - startTick) / fadeTicks;
        }
        if (now > endTickFloat - fadeTicks) {
            // Fade out
            float fadeOut = (endTickFloat - now) / fadeTicks;
            intensity = Math.min(intensity, fadeOut);
        }

        // The clamp also turns values before the window or after its end into 0, where the fade
        // formulas go negative.
        return class_3532.method_15363(intensity, 0.0f, 1.0f);
    }
}
