// Stand-in for Minecraft's HeightLimitView (class_5539), for the stand-in host.
package net.minecraft;

public interface class_5539 {
    default int method_31600() { return 320; }  // getTopY
    default int method_31607() { return -64; }  // getBottomY
}
