// Stand-in for Minecraft's CommandRegistryAccess (class_7157), for the stand-in host.
package net.minecraft;

public interface class_7157 {
}
