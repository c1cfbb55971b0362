// Stand-in for Minecraft's ItemCooldownManager (class_1796), for the stand-in host: per-item cooldowns counted in the player's ticks.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> ends = new HashMap<>();
    private int tick;

    public boolean method_7904(class_1792 item) { return ends.getOrDefault(item, 0) > tick; }  // isCoolingDown
    public void method_7906(class_1792 item, int duration) { ends.put(item, tick + duration); }  // set
    void update() {
        tick++;
        ends.values().removeIf(end -> end <= tick);
    }
}
