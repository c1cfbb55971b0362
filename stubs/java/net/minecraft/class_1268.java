// Stand-in for Minecraft's Hand (class_1268), for the stand-in host.
package net.minecraft;

public enum class_1268 {
    field_5808, field_5810;  // MAIN_HAND, OFF_HAND
}
