// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244), for the stand-in host: a joined player's connection.
package net.minecraft;

public class class_3244 extends class_8609 implements class_5629 {
    public final class_3222 field_14140;  // player

    public class_3244(class_3222 player, String name) {
        super(name);
        field_14140 = player;
        player.field_13987 = this;
    }
}
