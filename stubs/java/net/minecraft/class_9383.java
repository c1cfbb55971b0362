// Stand-in for Minecraft's ReloadableRegistries (class_9383), for the stand-in host: the loot tables of data/<ns>/loot_table/.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;

public class class_9383 {
    public static class class_9385 {  // Lookup
        private final Map<class_5321<class_52>, class_52> tables = new HashMap<>();

        public class_52 method_58295(class_5321<class_52> key) { return tables.getOrDefault(key, class_52.EMPTY); }  // getLootTable

        // Reads every table, lets the mods change it (LootTableEvents.MODIFY), keeps it.
        public void load(class_3300 resources, class_7225.class_7874 registries) {
            tables.clear();
            resources.jsonFiles("loot_table").forEach((id, json) -> {
                class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, id);
                class_52.class_53 table = table(json);
                // Tables outside the minecraft namespace all count as DATA_PACK here, though
                // Fabric also reports MOD and REPLACED sources.
                LootTableSource source = id.method_12836().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.DATA_PACK;
                LootTableEvents.MODIFY.invoker().modifyLootTable(key, table, source, registries);
                tables.put(key, table.build());
            });
        }

        // pools with rolls and random_chance conditions; item and empty entries with weight and set_count
        private static class_52.class_53 table(JsonObject json) {
            class_52.class_53 table = new class_52.class_53();
            for (JsonElement p : array(json, "pools")) {
                JsonObject pool = p.getAsJsonObject();
                class_55.class_56 builder = class_55.method_347().method_352(number(pool.get("rolls")));
                for (JsonElement c : array(pool, "conditions")) {
                    JsonObject condition = c.getAsJsonObject();
                    if (condition.get("condition").getAsString().equals("minecraft:random_chance")) {
                        builder.method_356(class_219.method_932(condition.get("chance").getAsFloat()));
                    }
                }
                for (JsonElement e : array(pool, "entries")) {
                    JsonObject entry = e.getAsJsonObject();
                    // An entry of another type, such as tag or alternatives, gets no item from its
                    // name here, where Minecraft reads each type its own way.
                    class_79.class_80 item = new class_85.class_86();
                    if (entry.get("type").getAsString().equals("minecraft:item")) {
                        item.item = class_7923.field_41178.method_10223(class_2960.method_60654(entry.get("name").getAsString()));
                    }
                    if (entry.has("weight")) item.weight = entry.get("weight").getAsInt();
                    for (JsonElement f : array(entry, "functions")) {
                        JsonObject function = f.getAsJsonObject();
                        if (function.get("function").getAsString().equals("minecraft:set_count")) item.count = number(function.get("count"));
                    }
                    builder.method_351(item);
                }
                table.method_336(builder);
            }
            return table;
        }

        private static JsonArray array(JsonObject json, String key) { return json.has(key) ? json.getAsJsonArray(key) : new JsonArray(); }

        private static class_5658 number(JsonElement json) {  // a constant, or {min, max} uniform
            if (json.isJsonPrimitive()) return class_44.method_32448(json.getAsFloat());
            int min = Math.round(json.getAsJsonObject().get("min").getAsFloat()), max = Math.round(json.getAsJsonObject().get("max").getAsFloat());
            // Bounds are rounded to whole numbers here, whereas Minecraft's uniform provider keeps
            // them as floats.
            return random -> random.method_39332(min, max);
        }
    }
}
