// Stand-in for Minecraft's ResourceType (class_3264), for the stand-in host.
package net.minecraft;

public enum class_3264 {
    field_14190;  // SERVER_DATA
}
