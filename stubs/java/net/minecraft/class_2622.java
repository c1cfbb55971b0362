// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (class_2622), for the stand-in host.
package net.minecraft;

public class class_2622 implements class_2596 {
    private final class_2338 pos;
    private final class_2487 nbt;

    private class_2622(class_2338 pos, class_2487 nbt) { this.pos = pos; this.nbt = nbt; }

    public static class_2622 method_38585(class_2586 blockEntity) {  // create
        return new class_2622(blockEntity.field_11867, blockEntity.method_16887(blockEntity.field_11863.method_30349()));
    }

    @Override public String toString() { return "block entity data at " + pos + " " + nbt; }
}
