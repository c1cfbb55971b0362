// Stand-in for Minecraft's LootPoolEntry (class_79), for the stand-in host: an item (or nothing) with a weight and a count.
package net.minecraft;

public class class_79 {
    final class_1792 item;
    final int weight;
    final class_5658 count;

    private class_79(class_1792 item, int weight, class_5658 count) {
        this.item = item;
        this.weight = weight;
        this.count = count;
    }

    public static class class_80 {  // Builder
        class_1792 item;
        int weight = 1;
        class_5658 count = random -> 1;

        class_79 build() { return new class_79(item, weight, count); }
    }
}
