// Stand-in for Minecraft's PlayerAssociatedNetworkHandler (class_5629), for the stand-in host.
package net.minecraft;

public interface class_5629 {
    void method_14364(class_2596 packet);  // sendPacket
}
