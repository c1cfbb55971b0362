// Stand-in for Minecraft's LootTable (class_52), for the stand-in host.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.util.ArrayList;
import java.util.List;

public class class_52 {
    static final class_52 EMPTY = new class_52(List.of());
    private final List<class_55> pools;

    private class_52(List<class_55> pools) { this.pools = pools; }

    /**
     * Unlike Minecraft, no table-wide loot functions run here and oversized stacks are not split
     * to their maximum count.
     */
    public ObjectArrayList<class_1799> method_51878(class_8567 parameters) {  // generateLoot
        ObjectArrayList<class_1799> loot = new ObjectArrayList<>();
        for (class_55 pool : pools) pool.roll(parameters.world.field_9229, loot);
        return loot;
    }

    public static class class_53 {  // Builder
        private final List<class_55> pools = new ArrayList<>();

        public class_52.class_53 method_336(class_55.class_56 pool) { pools.add(pool.build()); return this; }  // pool
        class_52 build() { return new class_52(pools); }
    }
}
