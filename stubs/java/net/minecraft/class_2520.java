// Stand-in for Minecraft's NbtElement (class_2520), for the stand-in host.
package net.minecraft;

public interface class_2520 {
}
