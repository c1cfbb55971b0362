// Stand-in for Minecraft's ShapeContext (class_3726), for the stand-in host: the host asks for shapes with no context.
package net.minecraft;

public interface class_3726 {
}
