package net.nortetia.mythicalmonstrosities.client;

/**
 * Records whether the Firmanent Shard fullbright transform was verified and
 * whether the runtime fullbright path was used during the current client session.
 */
public final class FirmanentShardFullbrightStatus {

    private static volatile boolean transformVerified = false;
    private static volatile boolean runtimeFullbrightPathUsed = false;

    private FirmanentShardFullbrightStatus() {}

    public static void markTransformVerified() {
        transformVerified = true;
    }

    public static void markRuntimeFullbrightPathUsed() {
        runtimeFullbrightPathUsed = true;
    }

    public static boolean isTransformVerified() {
        return transformVerified;
    }

    public static boolean isRuntimeFullbrightPathUsed() {
        return runtimeFullbrightPathUsed;
    }
}
