// Stand-in for Minecraft's ItemEntity (class_1542), for the stand-in host: a stack that falls, is picked up by a touching player, despawns after 6000 ticks.
package net.minecraft;

public class class_1542 extends class_1297 {
    private class_1799 stack;
    private int pickupDelay;

    public class_1542(class_1299<? extends class_1542> type, class_1937 world) {  // as its type makes one to read back from a save
        super(type, world);
        stack = class_1799.field_8037;
    }

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        method_5814(x, y, z);
        this.stack = stack;
    }

    @Override public void tick() {
        super.tick();
        // Counts down even from 32767, which Minecraft keeps as never.
        if (pickupDelay > 0) pickupDelay--;
        else for (class_1657 player : field_6002.method_8390(class_1657.class, method_5829().method_1014(1.0), p -> ((class_1657) p).method_5805() && !((class_1657) p).method_7325())) {
            if (player.giveItemStack(stack)) {
                method_31472();
                break;
            }
        }
        // Minecraft counts a separate item age here.
        if (field_6012 >= 6000) method_31472();
    }

    @Override public class_2487 writeNbt(class_2487 nbt) {
        super.writeNbt(nbt);
        nbt.method_10566("Item", stack.method_57358(null));
        return nbt;
    }
    @Override public void readNbt(class_2487 nbt) {
        super.readNbt(nbt);
        stack = class_1799.method_57360(null, nbt.method_10562("Item")).orElse(class_1799.field_8037);
    }

    public class_1799 method_6983() { return stack; }  // getStack
    public void method_6979(class_1799 stack) { this.stack = stack; }  // setStack
    public void method_6982(int ticks) { pickupDelay = ticks; }  // setPickupDelay
    public void method_6988() { pickupDelay = 10; }  // setToDefaultPickupDelay
    @Override public class_2561 method_5477() { return class_2561.method_43470(stack.toString()); }  // getName
}
