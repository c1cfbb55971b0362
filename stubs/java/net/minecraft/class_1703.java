// Stand-in for Minecraft's ScreenHandler (class_1703), for the stand-in host.
package net.minecraft;

public abstract class class_1703 {
}
