// Stand-in for Minecraft's Util (class_156), for the stand-in host.
package net.minecraft;

public class class_156 {
    public static long skippedMs;  // the stand-in client's clock skips ahead by this much (holding a key for a while)
    public static long method_658() { return System.nanoTime() / 1_000_000L + skippedMs; }  // getMeasuringTimeMs
}
