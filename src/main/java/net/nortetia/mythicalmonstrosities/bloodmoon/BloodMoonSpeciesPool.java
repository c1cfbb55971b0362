/*
 * Collects the species id strings listed in one JSON tag file into a shared set, following
 * "#"-prefixed entries into further tag files, so that contains can answer membership checks.
 * reload rebuilds the set from scratch each time and must run before contains can report any
 * match. A file that is missing, malformed or fails part-way is logged or skipped without stopping
 * the rest of the resolution.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.cobblemon.CobblemonSpeciesTagPools;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class BloodMoonSpeciesPool {

    private static final class_2960 BLOOD_MOON_TAG_ID =
        class_2960.method_60655("cobblemon", "tags/species/blood_moon_spawn_pool.json");
    /**
     * Rewritten by reload and read by contains; the concurrent set allows these calls to come from
     * different threads.
     */
    private static final Set<String> SPECIES_IDS = ConcurrentHashMap.newKeySet();

    private BloodMoonSpeciesPool() {}

    public static void reload(class_3300 resourceManager) {
        // Resolution fills this local set first, and only the finished result is copied into the
        // shared set.
        Set<String> loaded = new HashSet<>();
        try {
            resolveTagValues(resourceManager, BLOOD_MOON_TAG_ID, loaded, new HashSet<>());
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed to load Blood Moon species pool from {}", BLOOD_MOON_TAG_ID, exception);
        }
        SPECIES_IDS.clear();
        SPECIES_IDS.addAll(loaded);
        if (SPECIES_IDS.isEmpty()) {
            FaisMythicalMonstrosities.LOGGER.warn("Blood Moon species pool is empty after reload for tag {}", BLOOD_MOON_TAG_ID);
        }
    }

    private static void resolveTagValues(class_3300 resourceManager,
                                         class_2960 tagFileId,
                                         Set<String> sink,
                                         Set<class_2960> seen) {
        // The shared seen set stops cycles: if A references B and B references A, the second visit
        // to A returns at once. A tag referenced twice is also read only once.
        if (!seen.add(tagFileId)) {
            return;
        }

        Optional<class_3298> resource = resourceManager.method_14486(tagFileId);
        if (resource.isEmpty()) {
            return;
        }

        try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482())) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            boolean replace = root.has("replace") && root.get("replace").getAsBoolean();
            if (replace) {
                sink.clear();
            }
            // A file without a "values" array contributes nothing.
            if (!root.has("values") || !root.get("values").isJsonArray()) {
                return;
            }
            for (JsonElement value : root.getAsJsonArray("values")) {
                String raw = CobblemonSpeciesTagPools.extractTagValue(value);
                if (raw == null || raw.isBlank()) {
                    continue;
                }
                if (raw.startsWith("#")) {
                    class_2960 nestedTag = class_2960.method_12829(raw.substring(1));
                    if (nestedTag == null) {
                        continue;
                    }
                    // For example, "#ns:group" resolves to the file ns:tags/species/group.json.
                    class_2960 nestedTagFile = class_2960.method_60655(
                        nestedTag.method_12836(), "tags/species/" + nestedTag.method_12832() + ".json"
                    );
                    Set<String> nestedValues = new HashSet<>();  // a nested tag's replace flag only concerns that tag
                    resolveTagValues(resourceManager, nestedTagFile, nestedValues, seen);
                    sink.addAll(nestedValues);
                    continue;
                }
                sink.add(raw);
            }
        } catch (Exception exception) {
            // Entries added before the failure are kept, and a parent tag continues with its
            // remaining values.
            FaisMythicalMonstrosities.LOGGER.error("Failed to resolve Blood Moon species tag file {}", tagFileId, exception);
        }
    }

    public static boolean contains(class_2960 speciesId) {
        // The match is on the string form of the id, so a JSON entry has to be written in exactly
        // that form to be found.
        return speciesId != null && SPECIES_IDS.contains(speciesId.toString());
    }
}
