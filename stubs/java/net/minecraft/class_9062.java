// Stand-in for Minecraft's ItemActionResult (class_9062), for the stand-in host.
package net.minecraft;

public enum class_9062 {
    field_47728, field_47731;  // SUCCESS, PASS_TO_DEFAULT_BLOCK_INTERACTION
}
