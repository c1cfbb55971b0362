// Stand-in for Minecraft's LootContextTypes (class_173), for the stand-in host.
package net.minecraft;

public class class_173 {
    public static final class_176 field_1176 = new class_176("fishing");  // FISHING
}
