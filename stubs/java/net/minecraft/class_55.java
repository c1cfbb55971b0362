// Stand-in for Minecraft's LootPool (class_55), for the stand-in host: when its conditions pass, its rolls each pick one entry by weight.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_55 {
    private final class_5658 rolls;
    private final List<class_79> entries;
    private final List<class_5341> conditions;

    private class_55(class_5658 rolls, List<class_79> entries, List<class_5341> conditions) {
        this.rolls = rolls;
        this.entries = entries;
        this.conditions = conditions;
    }

    public static class_55.class_56 method_347() { return new class_55.class_56(); }  // builder

    void roll(class_5819 random, List<class_1799> loot) {
        // Conditions here see only the random, not a loot context.
        for (class_5341 condition : conditions) if (!condition.test(random)) return;
        int total = entries.stream().mapToInt(e -> e.weight).sum();
        // Unlike Minecraft, no luck-scaled bonus rolls are added, entry quality leaves weights
        // unchanged, and no pool functions run on the items.
        for (int n = rolls.roll(random); n > 0 && total > 0; n--) {
            int pick = random.method_43048(total);
            for (class_79 entry : entries) {
                if ((pick -= entry.weight) >= 0) continue;
                if (entry.item != null) loot.add(new class_1799(entry.item, entry.count.roll(random)));
                break;
            }
        }
    }

    public static class class_56 {  // Builder
        private class_5658 rolls = random -> 1;
        private final List<class_79> entries = new ArrayList<>();
        private final List<class_5341> conditions = new ArrayList<>();

        public class_55.class_56 method_352(class_5658 rolls) { this.rolls = rolls; return this; }  // rolls
        public class_55.class_56 method_351(class_79.class_80 entry) { entries.add(entry.build()); return this; }  // with
        public class_55.class_56 method_356(class_5341.class_210 condition) { conditions.add(condition.build()); return this; }  // conditionally
        class_55 build() { return new class_55(rolls, entries, conditions); }
    }
}
