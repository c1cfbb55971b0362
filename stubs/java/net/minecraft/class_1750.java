// Stand-in for Minecraft's ItemPlacementContext (class_1750), for the stand-in host.
package net.minecraft;

public class class_1750 {
    private static final class_2350[] HORIZONTAL = {class_2350.field_11035, class_2350.field_11039, class_2350.field_11043, class_2350.field_11034};
    private final class_1657 player;

    public class_1750(class_1657 player) { this.player = player; }

    public class_2350 method_8042() { return HORIZONTAL[(int) Math.floor(player.method_36454() / 90.0 + 0.5) & 3]; }  // getHorizontalPlayerFacing
}
