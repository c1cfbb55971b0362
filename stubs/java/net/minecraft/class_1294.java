// Stand-in for Minecraft's StatusEffects (class_1294), for the stand-in host.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5904 = register("speed", class_4081.field_18271);
    public static final class_6880<class_1291> field_5909 = register("slowness", class_4081.field_18272);
    public static final class_6880<class_1291> field_5910 = register("strength", class_4081.field_18271);
    public static final class_6880<class_1291> field_5921 = register("instant_damage", class_4081.field_18272);
    public static final class_6880<class_1291> field_5924 = register("regeneration", class_4081.field_18271);
    public static final class_6880<class_1291> field_5907 = register("resistance", class_4081.field_18271);
    public static final class_6880<class_1291> field_5923 = register("water_breathing", class_4081.field_18271);
    public static final class_6880<class_1291> field_5925 = register("night_vision", class_4081.field_18271);
    public static final class_6880<class_1291> field_5920 = register("wither", class_4081.field_18272);
    public static final class_6880<class_1291> field_5912 = register("glowing", class_4081.field_18273);
    public static final class_6880<class_1291> field_5926 = register("luck", class_4081.field_18271);
    public static final class_6880<class_1291> field_5927 = register("conduit_power", class_4081.field_18271);
    public static final class_6880<class_1291> field_5900 = register("dolphins_grace", class_4081.field_18271);

    private static class_6880<class_1291> register(String name, class_4081 category) {
        // Every effect gets colour 0 and no attribute modifiers, unlike Minecraft's effects, which
        // each have their own colour.
        return class_2378.method_47985(class_7923.field_41174, class_2960.method_60656(name), new class_1291(category, 0));
    }
}
