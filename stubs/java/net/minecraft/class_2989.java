// Stand-in for Minecraft's ServerAdvancementLoader (class_2989), for the stand-in host: the advancements of data/<ns>/advancement/.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2989 {
    private final Map<class_2960, class_8779> advancements = new HashMap<>();

    public void load(class_3300 resources) {
        advancements.clear();
        resources.jsonFiles("advancement").forEach((id, json) -> advancements.put(id, new class_8779(id, json.getAsJsonObject("criteria").keySet())));
    }

    public class_8779 method_12896(class_2960 id) { return advancements.get(id); }  // get
}
