// Stand-in for Minecraft's LocalDifficulty (class_1266), for the stand-in host.
package net.minecraft;

public class class_1266 {
}
