// Stand-in for Minecraft's ComponentType (class_9331), for the stand-in host.
package net.minecraft;

public class class_9331<T> {
}
