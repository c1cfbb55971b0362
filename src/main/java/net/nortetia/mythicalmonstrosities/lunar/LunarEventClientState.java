/*
 * Keeps a client-side lunar event state in static fields and turns it into a smoothed visual
 * intensity from 0 to 1. setActive takes the server's values, records the event, end tick and
 * duration, and starts a fade-in. Deactivating saves the current intensity and starts a fade-out
 * for the old event. The readers give remaining ticks, progress and intensity, all measured
 * against getWorldTime.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class LunarEventClientState {
    /**
     * 180 ticks, over which intensity rises from transitionStartTick along a smoothstep curve.
     */
    private static final long FADE_IN_TICKS = 45L * 4L;
    private static final long FADE_OUT_TICKS = 45L * 4L;
    private static boolean active = false;
    private static LunarEvent event = null;
    /**
     * Keeps the previous event only while it fades out, so getEvent can still return it after
     * deactivation.
     */
    private static LunarEvent fadingEvent = null;
    private static long endTick = 0L;
    private static long durationTicks = 2400L;
    private static long transitionStartTick = 0L;
    private static long fadeOutStartTick = 0L;
    /**
     * Intensity at the moment of deactivation, so a half-finished fade-in fades out from where it
     * was instead of jumping to full.
     */
    private static float fadeOutStartIntensity = 0f;

    private LunarEventClientState() {
    }

    public static boolean isActive() {
        return active;
    }

    public static LunarEvent getEvent() {
        if (active) {
            return event;
        }
        // getVisualIntensity can clear fadingEvent as a side effect once the fade-out has
        // finished.
        if (fadingEvent != null && getVisualIntensity(0.0f) > 0.0f) {
            return fadingEvent;
        }
        return null;
    }

    public static void setActive(boolean value, LunarEvent newEvent, long endTickFromServer, long durationTicksFromServer) {
        class_310 client = class_310.method_1551();
        long now = getWorldTime();

        if (value) {
            boolean eventChanged = event != newEvent;
            boolean hadFadingTrail = fadingEvent != null;
            event = newEvent;
            fadingEvent = null;
            fadeOutStartTick = 0L;
            fadeOutStartIntensity = 0f;
            // A non-positive duration keeps the previous one, which starts at 2400. A non-positive
            // end tick falls back to the current time plus that duration.
            if (durationTicksFromServer > 0L) {
                durationTicks = durationTicksFromServer;
            }

            if (endTickFromServer > 0L) {
                endTick = endTickFromServer;
            } else if (client != null && client.field_1687 != null) {
                endTick = client.field_1687.method_8510() + durationTicks;
            }

            // The fade-in restarts only on a fresh activation, a changed event or an interrupted
            // fade-out, so a repeated update for the running event leaves the fade alone.
            if (!active || eventChanged || hadFadingTrail) {
                transitionStartTick = now;
            }
        } else {
            if (active && event != null) {
                fadingEvent = event;
                // This must be read before transitionStartTick is reset below.
                fadeOutStartIntensity = computeFadeInIntensity(now, 0.0f);
                fadeOutStartTick = now;
            }
            endTick = 0L;
            transitionStartTick = 0L;
            event = null;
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

    /**
     * Returns 0 when the class_310 instance or its field_1687 is null.
     */
    private static long getWorldTime() {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1687 != null) {
            return client.field_1687.method_8510();
        }
        return 0L;
    }

    public static float getProgress() {
        if (!active || durationTicks <= 0L) {
            return 0f;
        }
        // With a duration of 2400 and 600 ticks remaining, this gives 1 - 0.25 = 0.75.
        return Math.max(0f, Math.min(1f, 1f - ((float) getRemainingTicks() / durationTicks)));
    }

    public static float getVisualIntensity(float tickDelta) {
        long now = getWorldTime();
        if (active) {
            return computeFadeInIntensity(now, tickDelta);
        }
        // A fade-out that started when the time read was 0 leaves fadeOutStartTick at 0, so this
        // branch skips it.
        if (fadingEvent != null && fadeOutStartTick > 0L) {
            float fadeOut = clamp01(((now + tickDelta) - fadeOutStartTick) / FADE_OUT_TICKS);
            float intensity = interpolate(fadeOutStartIntensity, 0.0f, fadeOut);
            // A finished fade clears the trail state, so later calls and getEvent return nothing.
            if (intensity <= 0.001f || fadeOut >= 1.0f) {
                fadingEvent = null;
                fadeOutStartTick = 0L;
                fadeOutStartIntensity = 0f;
                return 0f;
            }
            return intensity;
        }
        return 0f;
    }

    private static float computeFadeInIntensity(long now, float tickDelta) {
        // At 90 ticks after the start, fadeIn is 0.5 and smoothstep keeps it at 0.5. At 45 ticks,
        // 0.25 becomes 0.0625·2.5 ≈ 0.156.
        float fadeIn = clamp01(((now + tickDelta) - transitionStartTick) / FADE_IN_TICKS);
        return interpolate(0.0f, 1.0f, fadeIn);
    }

    private static float interpolate(float start, float end, float progress) {
        return start + (end - start) * smoothstep(progress);
    }

    private static float smoothstep(float value) {
        float clamped = clamp01(value);
        // 3x²-2x³ has zero slope at 0 and at 1, so the curve eases in and out.
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }
}
