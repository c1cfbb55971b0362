// Stand-in for Minecraft's LootTables (class_39), for the stand-in host.
package net.minecraft;

public class class_39 {
    public static final class_5321<class_52> field_353 = class_5321.method_29179(class_7924.field_50079, class_2960.method_60656("gameplay/fishing"));  // GAMEPLAY_FISHING
}
