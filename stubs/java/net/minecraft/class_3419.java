// Stand-in for Minecraft's SoundCategory (class_3419), for the stand-in host.
package net.minecraft;

public enum class_3419 {
    field_15248, field_15251, field_15254, field_15256;
}
