// Stand-in for Minecraft's LootContextParameters (class_181), for the stand-in host.
package net.minecraft;

public class class_181 {
    public static final class_169<class_1297> field_1226 = new class_169<>("this_entity");  // THIS_ENTITY
    public static final class_169<class_1799> field_1229 = new class_169<>("tool");  // TOOL
    public static final class_169<class_243> field_24424 = new class_169<>("origin");  // ORIGIN
}
