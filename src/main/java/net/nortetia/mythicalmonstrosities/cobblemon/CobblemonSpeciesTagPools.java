/*
 * Loads twelve species tag JSON files from the cobblemon namespace into shared string sets and
 * answers membership questions against them. reload must run before any query can return true. It
 * rebuilds each pool by resolving that pool's file, following nested "#namespace:tag" references,
 * into a fresh set, and only then copies the result into the shared set. Entries are normalized to
 * "namespace:path" strings, with cobblemon as the default namespace, and queries compare the
 * species id's toString against them. Read or parse errors are logged, and the pool keeps whatever
 * was resolved before the failure.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class CobblemonSpeciesTagPools {
    /**
     * Each id names a JSON file by path, not a tag, and is read through the resource manager on
     * every reload.
     */
    private static final class_2960 EVENT_BOOSTED_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/event_boosted.json");
    private static final class_2960 EVENT_LOOT_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/event_loot.json");
    private static final class_2960 EVENT_UTILITY_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/event_utility.json");
    private static final class_2960 BEHAVIOR_AGGRESSIVE_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/behavior_aggressive.json");
    private static final class_2960 BEHAVIOR_MELEE_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/behavior_melee.json");
    private static final class_2960 BEHAVIOR_RANGED_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/behavior_ranged.json");
    private static final class_2960 BEHAVIOR_FLEEING_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/behavior_fleeing.json");
    private static final class_2960 BEHAVIOR_DEFENSIVE_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/behavior_defensive.json");
    private static final class_2960 HABITAT_AQUATIC_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/habitat_aquatic.json");
    private static final class_2960 HABITAT_NOCTURNAL_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/habitat_nocturnal.json");
    private static final class_2960 HABITAT_HARVEST_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/habitat_harvest.json");
    private static final class_2960 BLOOD_MOON_EVOLUTION_LOCKED_TAG_FILE = class_2960.method_60655("cobblemon", "tags/species/blood_moon_evolution_locked.json");
    /**
     * Concurrent sets let query methods be called from other threads while reload rewrites the
     * contents.
     */
    private static final Set<String> EVENT_BOOSTED_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> EVENT_LOOT_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> EVENT_UTILITY_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> BEHAVIOR_AGGRESSIVE_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> BEHAVIOR_MELEE_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> BEHAVIOR_RANGED_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> BEHAVIOR_FLEEING_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> BEHAVIOR_DEFENSIVE_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> HABITAT_AQUATIC_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> HABITAT_NOCTURNAL_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> HABITAT_HARVEST_SPECIES = ConcurrentHashMap.newKeySet();
    private static final Set<String> BLOOD_MOON_EVOLUTION_LOCKED_SPECIES = ConcurrentHashMap.newKeySet();

    private CobblemonSpeciesTagPools() {
    }

    /**
     * Pools are rebuilt independently, so a failure in one file leaves the other eleven
     * unaffected.
     */
    public static void reload(class_3300 resourceManager) {
        reloadPool(resourceManager, EVENT_BOOSTED_TAG_FILE, EVENT_BOOSTED_SPECIES);
        reloadPool(resourceManager, EVENT_LOOT_TAG_FILE, EVENT_LOOT_SPECIES);
        reloadPool(resourceManager, EVENT_UTILITY_TAG_FILE, EVENT_UTILITY_SPECIES);
        reloadPool(resourceManager, BEHAVIOR_AGGRESSIVE_TAG_FILE, BEHAVIOR_AGGRESSIVE_SPECIES);
        reloadPool(resourceManager, BEHAVIOR_MELEE_TAG_FILE, BEHAVIOR_MELEE_SPECIES);
        reloadPool(resourceManager, BEHAVIOR_RANGED_TAG_FILE, BEHAVIOR_RANGED_SPECIES);
        reloadPool(resourceManager, BEHAVIOR_FLEEING_TAG_FILE, BEHAVIOR_FLEEING_SPECIES);
        reloadPool(resourceManager, BEHAVIOR_DEFENSIVE_TAG_FILE, BEHAVIOR_DEFENSIVE_SPECIES);
        reloadPool(resourceManager, HABITAT_AQUATIC_TAG_FILE, HABITAT_AQUATIC_SPECIES);
        reloadPool(resourceManager, HABITAT_NOCTURNAL_TAG_FILE, HABITAT_NOCTURNAL_SPECIES);
        reloadPool(resourceManager, HABITAT_HARVEST_TAG_FILE, HABITAT_HARVEST_SPECIES);
        reloadPool(resourceManager, BLOOD_MOON_EVOLUTION_LOCKED_TAG_FILE, BLOOD_MOON_EVOLUTION_LOCKED_SPECIES);
    }

    /**
     * Each query returns false for null and matches on the id's toString, the same form
     * normalizeSpeciesId produces, so "cobblemon:pikachu" matches an entry written as plain
     * "pikachu".
     */
    public static boolean isEventBoosted(class_2960 speciesId) {
        return speciesId != null && EVENT_BOOSTED_SPECIES.contains(speciesId.toString());
    }

    public static boolean isEventLoot(class_2960 speciesId) {
        return speciesId != null && EVENT_LOOT_SPECIES.contains(speciesId.toString());
    }

    public static boolean isEventUtility(class_2960 speciesId) {
        return speciesId != null && EVENT_UTILITY_SPECIES.contains(speciesId.toString());
    }

    public static boolean isBehaviorAggressive(class_2960 speciesId) {
        return speciesId != null && BEHAVIOR_AGGRESSIVE_SPECIES.contains(speciesId.toString());
    }

    public static boolean isBehaviorMelee(class_2960 speciesId) {
        return speciesId != null && BEHAVIOR_MELEE_SPECIES.contains(speciesId.toString());
    }

    public static boolean isBehaviorRanged(class_2960 speciesId) {
        return speciesId != null && BEHAVIOR_RANGED_SPECIES.contains(speciesId.toString());
    }

    public static boolean isBehaviorFleeing(class_2960 speciesId) {
        return speciesId != null && BEHAVIOR_FLEEING_SPECIES.contains(speciesId.toString());
    }

    public static boolean isBehaviorDefensive(class_2960 speciesId) {
        return speciesId != null && BEHAVIOR_DEFENSIVE_SPECIES.contains(speciesId.toString());
    }

    public static boolean isHabitatAquatic(class_2960 speciesId) {
        return speciesId != null && HABITAT_AQUATIC_SPECIES.contains(speciesId.toString());
    }

    public static boolean isHabitatNocturnal(class_2960 speciesId) {
        return speciesId != null && HABITAT_NOCTURNAL_SPECIES.contains(speciesId.toString());
    }

    public static boolean isHabitatHarvest(class_2960 speciesId) {
        return speciesId != null && HABITAT_HARVEST_SPECIES.contains(speciesId.toString());
    }

    public static boolean isBloodMoonEvolutionLocked(class_2960 speciesId) {
        return speciesId != null && BLOOD_MOON_EVOLUTION_LOCKED_SPECIES.contains(speciesId.toString());
    }

    /**
     * Values are collected into a local set first, so the shared pool is touched only after
     * resolution finishes. Each pool gets its own seen set, so a tag file referenced by two pools
     * is read once for each of them.
     */
    private static void reloadPool(class_3300 resourceManager, class_2960 tagFileId, Set<String> target) {
        HashSet<String> loaded = new HashSet<>();
        try {
            resolveTagValues(resourceManager, tagFileId, loaded, new HashSet<>());
        }
        catch (Exception exception) {
            // Only errors thrown outside resolveTagValues' own catch reach here; whatever was
            // loaded before the error is still published below.
            FaisMythicalMonstrosities.LOGGER.error("Failed loading Cobblemon species pool from {}", tagFileId, exception);
        }
        target.clear();
        target.addAll(loaded);
    }

    private static void resolveTagValues(class_3300 resourceManager, class_2960 tagFileId, Set<String> sink, Set<class_2960> seen) {
        // Guards against cyclic tag references
        if (!seen.add(tagFileId)) {
            return;
        }
        // A missing file contributes nothing and is not logged, so an absent nested tag is simply
        // skipped.
        Optional<class_3298> resource = resourceManager.method_14486(tagFileId);
        if (resource.isEmpty()) {
            return;
        }
        try {
            try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482())) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                boolean replace = root.has("replace") && root.get("replace").getAsBoolean();
                if (replace) {
                    sink.clear();
                }
                // A file with no "values" array, or with "values" of another type, adds nothing to
                // the pool.
                if (!root.has("values") || !root.get("values").isJsonArray()) {
                    return;
                }
                for (JsonElement value : root.getAsJsonArray("values")) {
                    String raw = extractTagValue(value);
                    if (raw == null || raw.isBlank()) continue;
                    if (raw.startsWith("#")) {
                        // A leading "#" marks a reference to another tag. A null from method_12829
                        // skips the entry.
                        class_2960 nestedTag = class_2960.method_12829(raw.substring(1));
                        if (nestedTag == null) continue;
                        // The reference becomes a file id under tags/species, so
                        // "#cobblemon:starters" reads cobblemon's tags/species/starters.json.
                        class_2960 nestedTagFile = class_2960.method_60655(nestedTag.method_12836(), "tags/species/" + nestedTag.method_12832() + ".json");
                        HashSet<String> nestedValues = new HashSet<>();  // a nested tag's replace flag only concerns that tag
                        // The shared seen set means a tag reached by two routes contributes its
                        // values only the first time it is reached.
                        resolveTagValues(resourceManager, nestedTagFile, nestedValues, seen);
                        sink.addAll(nestedValues);
                        continue;
                    }
                    // A plain entry such as "pikachu" becomes "cobblemon:pikachu", while
                    // "mymod:foo" keeps its own namespace.
                    String normalizedSpeciesId = normalizeSpeciesId(raw);
                    if (normalizedSpeciesId == null) continue;
                    sink.add(normalizedSpeciesId);
                }
            }
        }
        catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed to resolve Cobblemon species tag file {}", tagFileId, exception);
        }
    }

    private static String normalizeSpeciesId(String raw) {
        if (raw == null) {
            return null;
        }
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        // The cobblemon namespace is added only when the text has no colon; text that method_12829
        // rejects yields null, and the caller skips it.
        class_2960 parsed = class_2960.method_12829(trimmed.contains(":") ? trimmed : "cobblemon:" + trimmed);
        return parsed == null ? null : parsed.toString();
    }

    /**
     * Accepts both forms a tag entry can take: a bare string, or an object whose "id" holds the
     * string. Any other object fields are ignored. Arrays, a JSON null, or an object without a
     * usable id give null.
     */
    public static String extractTagValue(JsonElement value) {
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            return value.getAsString().trim();
        }
        if (!value.isJsonObject()) {
            return null;
        }
        JsonObject object = value.getAsJsonObject();
        if (!object.has("id") || object.get("id").isJsonNull()) {
            return null;
        }
        return object.get("id").getAsString().trim();
    }
}
