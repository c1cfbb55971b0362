// Stand-in for Minecraft's TooltipType (class_1836), for the stand-in host.
package net.minecraft;

public interface class_1836 {
}
