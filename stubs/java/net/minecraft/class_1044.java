// Stand-in for Minecraft's AbstractTexture (class_1044), for the stand-in host.
package net.minecraft;

public class class_1044 {
}
