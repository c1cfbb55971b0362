// Stand-in for Minecraft's ServerWorldAccess (class_5425), for the stand-in host.
package net.minecraft;

public interface class_5425 extends class_1936 {
}
