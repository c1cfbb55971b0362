// Stand-in for Minecraft's BlockEntity (class_2586), for the stand-in host.
package net.minecraft;

public class class_2586 {
    final class_2591<?> type;
    public class_1937 field_11863;  // world
    protected final class_2338 field_11867;  // pos
    class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        field_11867 = pos.method_10062();
        cachedState = state;
    }

    /**
     * Minecraft also marks the chunk for saving and updates nearby comparators.
     */
    public void method_5431() { }  // markDirty: the flat world keeps block entities in memory only
    public class_1937 method_10997() { return field_11863; }  // getWorld
    public class_2338 method_11016() { return field_11867; }  // getPos
    public class_2591<?> method_11017() { return type; }  // getType
    public class_2680 method_11010() { return cachedState; }  // getCachedState
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) { }  // writeNbt
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) { }  // readNbt
    public class_2487 method_16887(class_7225.class_7874 registries) { return new class_2487(); }  // toInitialChunkDataNbt
    public class_2596 method_38235() { return null; }  // toUpdatePacket
    public class_2487 method_38244(class_7225.class_7874 registries) {  // createNbt
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        return nbt;
    }
}
