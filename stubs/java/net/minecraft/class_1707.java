// Stand-in for Minecraft's GenericContainerScreenHandler (class_1707), for the stand-in host: prints as its type and the stacks it shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1707 extends class_1703 {
    private final class_3917 type;
    private final class_1263 inventory;

    /**
     * syncId, playerInventory and rows are unused here; Minecraft checks the inventory size and
     * opens it.
     */
    public class_1707(class_3917 type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        this.type = type;
        this.inventory = inventory;
    }

    // Two clicks of the player: takes the stack out of one slot and puts it in another, the other's stack going back in its place.
    public void moveSlot(int from, int to) {
        class_1799 moved = inventory.method_5441(from);
        class_1799 other = inventory.method_5441(to);
        inventory.method_5447(to, moved);
        if (!other.method_7960()) inventory.method_5447(from, other);
    }

    @Override public String toString() {
        List<String> stacks = new ArrayList<>();
        for (int i = 0; i < inventory.method_5439(); i++) {
            if (!inventory.method_5438(i).method_7960()) stacks.add(i + ": " + inventory.method_5438(i));
        }
        return type + " " + stacks;
    }
}
