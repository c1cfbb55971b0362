// Stand-in for Minecraft's Inventories (class_1262), for the stand-in host.
package net.minecraft;

import java.util.List;

public class class_1262 {
    public static class_2487 method_5426(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 lookup) {  // writeNbt
        // Stacks go in a compound keyed by slot number as text, not the list of compounds with a
        // Slot byte that Minecraft writes.
        class_2487 items = new class_2487();
        for (int i = 0; i < stacks.size(); i++) if (!stacks.get(i).method_7960()) items.method_10566(String.valueOf(i), stacks.get(i).method_57358(lookup));
        nbt.method_10566("Items", items);
        return nbt;
    }
    public static class_1799 method_5428(List<class_1799> stacks, int slot) {  // removeStack
        if (slot < 0 || slot >= stacks.size()) return class_1799.field_8037;
        return stacks.set(slot, class_1799.field_8037);
    }
    public static void method_5429(class_2487 nbt, class_2371<class_1799> stacks, class_7225.class_7874 lookup) {  // readNbt
        class_2487 items = nbt.method_10562("Items");
        for (String key : items.method_10541()) {
            int slot = Integer.parseInt(key);
            if (slot >= 0 && slot < stacks.size()) stacks.set(slot, class_1799.method_57360(lookup, items.method_10562(key)).orElse(class_1799.field_8037));
        }
    }
    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {  // splitStack
        if (slot < 0 || slot >= stacks.size() || stacks.get(slot).method_7960() || amount <= 0) return class_1799.field_8037;
        class_1799 stack = stacks.get(slot);
        class_1799 split = stack.method_46651(Math.min(amount, stack.method_7947()));
        stack.method_7934(split.method_7947());
        return split;
    }
}
