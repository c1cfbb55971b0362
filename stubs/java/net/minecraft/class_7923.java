// Stand-in for Minecraft's Registries (class_7923), for the stand-in host.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>(class_5321.method_29180(class_2960.method_60656("sound_event")));  // SOUND_EVENT
    public static final class_2378<class_1291> field_41174 = new class_2378<>(class_7924.field_41208);  // STATUS_EFFECT
    public static final class_7922<class_2248> field_41175 = new class_7922<>(class_5321.method_29180(class_2960.method_60656("block")), class_2960.method_60656("air"));  // BLOCK
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(class_5321.method_29180(class_2960.method_60656("entity_type")), class_2960.method_60656("pig"));  // ENTITY_TYPE
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_7924.field_41197, class_2960.method_60656("air"));  // ITEM
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(class_5321.method_29180(class_2960.method_60656("block_entity_type")));  // BLOCK_ENTITY_TYPE
    public static final class_2378<class_1761> field_44687 = new class_2378<>(class_5321.method_29180(class_2960.method_60656("item_group")));  // ITEM_GROUP
}
