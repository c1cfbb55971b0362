// Stand-in for Minecraft's ItemStackParticleEffect (class_2392), for the stand-in host.
package net.minecraft;

public class class_2392 implements class_2394 {
    public final class_1799 stack;

    /**
     * The type is ignored here; Minecraft keeps it for getType.
     */
    public class_2392(class_2396<class_2392> type, class_1799 stack) { this.stack = stack; }

    @Override public String toString() { return "item " + stack; }
}
