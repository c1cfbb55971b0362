// Stand-in for Minecraft's LightType (class_1944), for the stand-in host.
package net.minecraft;

public enum class_1944 {
    field_9282, field_9284;  // BLOCK, SKY
}
