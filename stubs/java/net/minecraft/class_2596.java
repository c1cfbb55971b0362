// Stand-in for Minecraft's Packet (class_2596), for the stand-in host.
package net.minecraft;

public interface class_2596 {
}
