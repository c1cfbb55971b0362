// Stand-in for Minecraft's ServerCommonNetworkHandler (class_8609), for the stand-in host: each packet sent prints one line.
package net.minecraft;

public class class_8609 {
    final String receiver;

    class_8609(String receiver) { this.receiver = receiver; }

    public void method_14364(class_2596 packet) { System.out.println("[packet] to " + receiver + ": " + packet); }  // sendPacket
}
