// Stand-in for Minecraft's PlayerAdvancementTracker (class_2985), for the stand-in host: a player's granted criteria; a completed advancement prints one line.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    private final String playerName;
    private final Map<class_8779, class_167> progress = new HashMap<>();

    public class_2985(String playerName) { this.playerName = playerName; }

    public class_167 method_12882(class_8779 advancement) {  // getProgress
        return progress.computeIfAbsent(advancement, a -> new class_167(a.criteria()));
    }

    public boolean method_12878(class_8779 advancement, String criterion) {  // grantCriterion
        class_167 p = method_12882(advancement);
        boolean wasDone = p.method_740();
        if (!advancement.criteria().contains(criterion) || !p.obtained.add(criterion)) return false;
        if (!wasDone && p.method_740()) System.out.println("[advancement] " + playerName + " has made the advancement [" + advancement.id() + "]");
        return true;
    }
}
