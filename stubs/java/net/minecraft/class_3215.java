// Stand-in for Minecraft's ServerChunkManager (class_3215), for the stand-in host: block updates reach players as packets, so nothing to mark.
package net.minecraft;

public class class_3215 {
    public void method_14128(class_2338 pos) { }  // markForUpdate
}
