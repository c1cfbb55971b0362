// Stand-in for Minecraft's EntityAttributes (class_5134), for the stand-in host: attributes are keys of the living entity's attribute map.
package net.minecraft;

public class class_5134 {
    public static final class_6880<String> field_23719 = class_6880.method_40223("generic.movement_speed");  // MOVEMENT_SPEED
}
