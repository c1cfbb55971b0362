// Stand-in for Minecraft's I18n (class_1074), for the stand-in host.
package net.minecraft;

public class class_1074 {
    public static String method_4662(String key, Object... args) { return class_2561.method_43469(key, args).getString(); }  // translate
    public static boolean method_4663(String key) { return class_5250.translations().containsKey(key); }  // hasTranslation
}
