// Stand-in for Minecraft's SpawnGroup (class_1311), for the stand-in host.
package net.minecraft;

public enum class_1311 {
    field_17715;  // MISC
}
