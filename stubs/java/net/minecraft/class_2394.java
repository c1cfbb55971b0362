// Stand-in for Minecraft's ParticleEffect (class_2394), for the stand-in host.
package net.minecraft;

public interface class_2394 {
}
