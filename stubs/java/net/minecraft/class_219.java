// Stand-in for Minecraft's RandomChanceLootCondition (class_219), for the stand-in host.
package net.minecraft;

public class class_219 {
    public static class_5341.class_210 method_932(float chance) { return () -> random -> random.method_43057() < chance; }  // builder
}
