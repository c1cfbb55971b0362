// Stand-in for Minecraft's AbstractServerCommandSource (class_8839), for the stand-in host.
package net.minecraft;

public interface class_8839<S> extends class_2172 {
}
