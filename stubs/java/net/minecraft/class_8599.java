// Stand-in for Minecraft's QueryableServer (class_8599), for the stand-in host.
package net.minecraft;

public interface class_8599 {
    default int method_3788() { return 0; }  // getCurrentPlayerCount
}
