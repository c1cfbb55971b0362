// Stand-in for Minecraft's RegistryWrapper (class_7225), for the stand-in host.
package net.minecraft;

public interface class_7225<T> {
    interface class_7874 {  // WrapperLookup
    }
}
