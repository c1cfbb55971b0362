// Stand-in for Minecraft's DataComponentTypes (class_9334), for the stand-in host.
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_9279> field_49628 = new class_9331<>();  // CUSTOM_DATA
}
