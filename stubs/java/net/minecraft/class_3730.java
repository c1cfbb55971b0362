// Stand-in for Minecraft's SpawnReason (class_3730), for the stand-in host.
package net.minecraft;

public enum class_3730 {
    field_16467;
}
