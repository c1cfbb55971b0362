// Stand-in for Minecraft's Heightmap (class_2902), for the stand-in host.
package net.minecraft;

public class class_2902 {
    public enum class_2903 {  // Type
        field_13203;  // MOTION_BLOCKING_NO_LEAVES
    }
}
