// Stand-in for Minecraft's GraphicsMode (class_5365), for the stand-in host.
package net.minecraft;

public enum class_5365 {
    field_25428,  // FANCY
    field_25429  // FABULOUS
}
