// Stand-in for Minecraft's PlacedFeature (class_6796), for the stand-in host: an ore feature read from its worldgen/placed_feature and configured_feature files, placed chunk by chunk.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;

public class class_6796 {
    private final JsonObject placed;
    private final int size;
    private final Map<class_2248, class_2680> targets = new HashMap<>();  // block_match target -> ore state

    private class_6796(JsonObject placed, JsonObject configured) {
        this.placed = placed;
        JsonObject config = configured.getAsJsonObject("config");
        // Only minecraft:ore configured features load here, and any other type throws, though
        // Minecraft places every feature type.
        if (!configured.get("type").getAsString().equals("minecraft:ore")) throw new IllegalArgumentException("not an ore feature: " + configured);
        size = config.get("size").getAsInt();
        for (JsonElement t : config.getAsJsonArray("targets")) {
            JsonObject target = t.getAsJsonObject();
            targets.put(block(target.getAsJsonObject("target").get("block")), block(target.getAsJsonObject("state").get("Name")).method_9564());
        }
    }

    private static class_2248 block(JsonElement id) { return class_7923.field_41175.method_10223(class_2960.method_60654(id.getAsString())); }

    // The placed features that the biome modifications add to this world's biomes.
    static List<class_6796> added(class_3218 world) {
        class_3300 resources = world.method_8503().method_34864();
        List<class_6796> features = new ArrayList<>();
        for (BiomeModifications.AddedFeature added : BiomeModifications.FEATURES) {
            if (!added.selector().test(dimension -> dimension.equals(world.method_27983()))) continue;
            JsonObject placed = resources.jsonFiles("worldgen/placed_feature").get(added.placedFeature().method_29177());
            class_2960 feature = class_2960.method_60654(placed.get("feature").getAsString());
            features.add(new class_6796(placed, resources.jsonFiles("worldgen/configured_feature").get(feature)));
        }
        return features;
    }

    // The placement modifiers turn the chunk's corner into positions (count, in_square, height_range uniform, biome);
    // each grows an ore vein of `size` steps, replacing only its target blocks.
    void generate(class_3218 world, int chunkX, int chunkZ, Random random) {
        List<class_2338> positions = List.of(new class_2338(chunkX << 4, 0, chunkZ << 4));
        for (JsonElement m : placed.getAsJsonArray("placement")) {
            JsonObject modifier = m.getAsJsonObject();
            List<class_2338> next = new ArrayList<>();
            for (class_2338 pos : positions) {
                switch (modifier.get("type").getAsString()) {
                    case "minecraft:count" -> { for (int n = modifier.get("count").getAsInt(); n > 0; n--) next.add(pos); }
                    case "minecraft:in_square" -> next.add(pos.method_10069(random.nextInt(16), 0, random.nextInt(16)));
                    case "minecraft:height_range" -> {
                        JsonObject height = modifier.getAsJsonObject("height");
                        int min = height.getAsJsonObject("min_inclusive").get("absolute").getAsInt();
                        int max = height.getAsJsonObject("max_inclusive").get("absolute").getAsInt();
                        // Only absolute anchors are read, so above_bottom or below_top anchors,
                        // which Minecraft accepts, fail here.
                        next.add(new class_2338(pos.method_10263(), min + random.nextInt(max - min + 1), pos.method_10260()));
                    }
                    case "minecraft:biome" -> next.add(pos);  // the stand-in world is one biome, which the modification selected
                    // Placement modifiers that Minecraft supports beyond these four, such as
                    // rarity_filter, throw here.
                    default -> throw new IllegalArgumentException("unsupported placement modifier " + modifier);
                }
            }
            positions = next;
        }
        for (class_2338 pos : positions) {
            for (int step = 0; step < size; step++) {
                class_2680 ore = targets.get(world.method_8320(pos).method_26204());
                if (ore != null) world.method_8652(pos, ore, 2);
                // The vein is a random walk of one-block steps, unlike Minecraft's ore feature,
                // which fills a rounded blob.
                pos = pos.method_10069(random.nextInt(3) - 1, random.nextInt(3) - 1, random.nextInt(3) - 1);
            }
        }
    }
}
