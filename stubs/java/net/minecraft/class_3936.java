// Stand-in for Minecraft's ScreenHandlerProvider (class_3936), for the stand-in host.
package net.minecraft;

public interface class_3936 {
    default class_1703 method_17577() { return null; }  // getScreenHandler
}
