/*
 * Stores the last value passed to capture in a volatile field so that reads from other threads see
 * it, with -1 meaning nothing has been captured yet. Until a capture happens, getOrZero asks the
 * client's render tick counter by reflection and falls back to 0.
 */
package net.nortetia.mythicalmonstrosities.util;

/** Keeps the latest render tick delta available for client render code that is not given a delta directly. */
public final class ClientRenderTickDelta {
    private static volatile float latestTickDelta = -1.0f;

    private ClientRenderTickDelta() {
    }

    public static void capture(float tickDelta) {
        latestTickDelta = tickDelta;
    }

    public static float getOrZero() {
        // Any negative captured value counts as not captured, so capture(-0.5f) sends reads back
        // to the reflective lookup.
        if (latestTickDelta >= 0.0f) {
            return latestTickDelta;
        }

        try {
            // Looking the client up by name keeps this class loadable where that class is absent;
            // ClassNotFoundException reaches the catch and gives 0.
            Class<?> clientClass = Class.forName("net.minecraft.client.MinecraftClient");
            Object client = clientClass.getMethod("getInstance").invoke(null);
            if (client == null) {
                return 0.0f;
            }
            Object renderTickCounter = clientClass.getMethod("getRenderTickCounter").invoke(client);
            if (renderTickCounter == null) {
                return 0.0f;
            }

            // Tries getTickDelta, then getTickProgress, each with true before false, and returns
            // the first number found.
            Float tickDelta = tryMethod(renderTickCounter, "getTickDelta", true);
            if (tickDelta != null) return tickDelta;
            tickDelta = tryMethod(renderTickCounter, "getTickDelta", false);
            if (tickDelta != null) return tickDelta;
            tickDelta = tryMethod(renderTickCounter, "getTickProgress", true);
            if (tickDelta != null) return tickDelta;
            tickDelta = tryMethod(renderTickCounter, "getTickProgress", false);
            return tickDelta != null ? tickDelta : 0.0f;
        } catch (ReflectiveOperationException ignored) {
            return 0.0f;
        }
    }

    /**
     * Only a public method taking one boolean qualifies. A missing method, a failed call or a
     * non-number result gives null, so the next candidate is tried.
     */
    private static Float tryMethod(Object renderTickCounter, String methodName, boolean booleanArgument) {
        try {
            Object result = renderTickCounter.getClass().getMethod(methodName, boolean.class).invoke(renderTickCounter, booleanArgument);
            return result instanceof Number number ? number.floatValue() : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
