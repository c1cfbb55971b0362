// Stand-in for Minecraft's GameOptions (class_315), for the stand-in host: the defaults (view distance 12, fancy graphics).
package net.minecraft;

public class class_315 {
    private final class_7172<Integer> viewDistance = new class_7172<>(12);
    private final class_7172<class_5365> graphicsMode = new class_7172<>(class_5365.field_25428);

    public class_7172<Integer> method_42503() {  // getViewDistance
        return viewDistance;
    }

    public class_7172<class_5365> method_42534() {  // getGraphicsMode
        return graphicsMode;
    }
}
