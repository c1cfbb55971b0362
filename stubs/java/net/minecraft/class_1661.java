// Stand-in for Minecraft's PlayerInventory (class_1661), for the stand-in host: 36 main slots (the selected one is the main hand) and the off hand.
package net.minecraft;

public class class_1661 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);  // main
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);  // offHand
    public int field_7545;  // selectedSlot
    public final class_1657 field_7546;  // player

    public class_1661(class_1657 player) { field_7546 = player; }

    // Merges into stacks of the same item first, then fills empty slots; what fits is taken from the stack.
    public boolean method_7394(class_1799 stack) {  // insertStack
        // Merges by slot index only; Minecraft tries the selected slot and the off hand first.
        for (class_1799 slot : field_7547) {
            if (!slot.method_7960() && class_1799.method_31577(slot, stack)) {
                int n = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                slot.method_7933(n);
                stack.method_7934(n);
            }
        }
        for (int i = 0; i < field_7547.size() && !stack.method_7960(); i++) {
            if (field_7547.get(i).method_7960()) {
                field_7547.set(i, stack.method_7972());
                stack.method_7939(0);
            }
        }
        return stack.method_7960();
    }
}
