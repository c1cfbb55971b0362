// Stand-in for Minecraft's Formatting (class_124), for the stand-in host.
package net.minecraft;

public enum class_124 {
    field_1063("dark_gray"), field_1067("bold");

    public final String label;

    class_124(String label) { this.label = label; }
}
