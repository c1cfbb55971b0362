// Stand-in for Minecraft's EntityTypeTags (class_3483), for the stand-in host.
package net.minecraft;

public class class_3483 {
    public static final class_6862<class_1299<?>> field_48288 = class_6862.method_40092(class_7923.field_41177.key, class_2960.method_60656("aquatic"));  // AQUATIC
}
