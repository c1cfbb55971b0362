// Stand-in for Minecraft's GoalSelector (class_1355), for the stand-in host: runs goals by priority; a goal takes its controls from running goals of lower priority.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class class_1355 {
    private final List<Entry> goals = new ArrayList<>();

    public void method_6277(int priority, class_1352 goal) {  // add
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(e -> e.priority));
    }

    void tick() {
        for (Entry e : goals) if (e.running && !e.goal.method_6266()) stop(e);
        for (Entry e : goals) {
            if (e.running || !free(e) || !e.goal.method_6264()) continue;
            for (Entry other : goals) if (other.running && shares(other, e)) stop(other);
            e.running = true;
            e.goal.method_6269();
        }
        for (Entry e : goals) if (e.running) e.goal.method_6268();
    }

    private boolean free(Entry e) {
        // Unlike Minecraft, this stub never asks a running goal whether it can stop, so a
        // lower-numbered goal always takes its shared controls.
        for (Entry other : goals) if (other.running && shares(other, e) && other.priority <= e.priority) return false;
        return true;
    }
    private static boolean shares(Entry a, Entry b) { return !Collections.disjoint(a.goal.controls, b.goal.controls); }
    private static void stop(Entry e) {
        e.running = false;
        e.goal.method_6270();
    }

    private static class Entry {
        final int priority;
        final class_1352 goal;
        boolean running;

        Entry(int priority, class_1352 goal) { this.priority = priority; this.goal = goal; }
    }
}
