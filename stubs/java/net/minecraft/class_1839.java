// Stand-in for Minecraft's UseAction (class_1839), for the stand-in host.
package net.minecraft;

public enum class_1839 {
    field_8952, field_8949;  // NONE, BOW
}
