// Stand-in for Minecraft's TestableWorld (class_3746), for the stand-in host.
package net.minecraft;

public interface class_3746 {
}
