// Stand-in for Minecraft's LootContextType (class_176), for the stand-in host.
package net.minecraft;

public record class_176(String name) {
}
