/*
 * Keeps the blood moon spawn table as a list of Entry rows read from JSON, with layered fallbacks.
 * load takes its defaults from a file inside the mod container, while reloadDefaults reads them
 * through a resource manager. Both then read a JSON config file, first writing the current
 * defaults to it if it is absent. Every parsed list passes through sanitizeEntries, and an empty
 * result at any layer falls back to the layer below, ending at the hard-coded builtInDefaults. The
 * result lives in two static fields that each load replaces wholesale.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class BloodMoonSpawnTable {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "faismythicalmonstrosities_blood_moon_spawns.json";
    private static final class_2960 DEFAULT_TABLE_ID = class_2960.method_60655(
            "faismythicalmonstrosities",
            "blood_moon_spawn_tables/default.json"
    );

    /**
     * datapackDefaults starts with the built-in rows, so defaultEntries has content before any
     * load; entries stays empty until load or reloadDefaults runs.
     */
    private static List<Entry> datapackDefaults = builtInDefaults();
    private static List<Entry> entries = List.of();

    private BloodMoonSpawnTable() {
    }

    public static void load() {
        // A failure here only swaps the defaults for the built-ins; entries is still read from the
        // config file against them.
        try {
            datapackDefaults = loadPackagedDefaults();
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed to load packaged blood moon spawn defaults", exception);
            datapackDefaults = builtInDefaults();
        }
        entries = readConfigOrDefaults(datapackDefaults);
    }

    public static void reloadDefaults(class_3300 resourceManager) {
        try {
            // defaults stays empty if the resource is absent or has no usable rows, and then the
            // built-ins take its place.
            List<Entry> defaults = List.of();
            Optional<class_3298> resource = resourceManager.method_14486(DEFAULT_TABLE_ID);
            if (resource.isPresent()) {
                try (InputStreamReader reader = new InputStreamReader(resource.get().method_14482())) {
                    List<Entry> parsed = GSON.fromJson(reader, new TypeToken<List<Entry>>() {
                    }.getType());
                    defaults = normalizeDefaults(sanitizeEntries(parsed));
                }
            }
            datapackDefaults = defaults.isEmpty() ? builtInDefaults() : defaults;
            entries = readConfigOrDefaults(datapackDefaults);
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed to reload blood moon spawn defaults", exception);
            entries = readConfigOrDefaults(datapackDefaults);
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public static List<Entry> entries() {
        return entries;
    }

    public static List<Entry> defaultEntries() {
        return normalizeDefaults(datapackDefaults);
    }

    /**
     * orElseThrow throws when no mod container is found, and load catches that; a missing or
     * unreadable file yields an empty list, which normalizeDefaults turns into the built-ins.
     */
    private static List<Entry> loadPackagedDefaults() {
        return normalizeDefaults(FabricLoader.getInstance()
                .getModContainer("faismythicalmonstrosities")
                .orElseThrow()
                .findPath("data/faismythicalmonstrosities/blood_moon_spawn_tables/default.json")
                .map(BloodMoonSpawnTable::readEntriesFromPath)
                .orElseGet(List::of));
    }

    /**
     * On first run the config file is created from the given defaults, and later changes to the
     * defaults never rewrite an existing file. A file that parses to no valid rows, such as "[]"
     * or rows without a species, returns the defaults but is left as it is. Any I/O or JSON error
     * also returns the defaults.
     */
    private static List<Entry> readConfigOrDefaults(List<Entry> defaults) {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
        try {
            if (Files.notExists(path)) {
                try (Writer writer = Files.newBufferedWriter(path)) {
                    GSON.toJson(defaults, writer);
                }
            }
            try (Reader reader = Files.newBufferedReader(path)) {
                List<Entry> loaded = GSON.fromJson(reader, new TypeToken<List<Entry>>() {
                }.getType());
                List<Entry> sanitized = sanitizeEntries(loaded);
                return sanitized == null || sanitized.isEmpty() ? defaults : sanitized;
            }
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed to read blood moon spawn table config", exception);
            return defaults;
        }
    }

    /**
     * Null or empty input becomes the built-in rows, so the result is never empty.
     */
    private static List<Entry> normalizeDefaults(List<Entry> parsed) {
        return parsed == null || parsed.isEmpty() ? builtInDefaults() : parsed;
    }

    /**
     * Nine hard-coded rows; only the first uses the nine-argument constructor, setting condition
     * "miniboss" and the title "Ursaluna".
     */
    private static List<Entry> builtInDefaults() {
        List<Entry> defaults = new ArrayList<>();
        defaults.add(new Entry("cobblemon:ursaluna aspect=bloodmoon", 0.015f, 84, 88, null, 1.65f, 0.72f, "miniboss", "Ursaluna"));
        defaults.add(new Entry("cobblemon:faylure", 0.080f, 56, 64, "deathblossom", 1.0f, 0.15f, null));
        defaults.add(new Entry("cobblemon:bloodsplitter", 0.240f, 48, 56, "facecollector", 1.0f, 0.0f, null));
        defaults.add(new Entry("cobblemon:umbreon", 0.180f, 38, 46, null, 1.0f, 0.0f, null));
        defaults.add(new Entry("cobblemon:zoroark_hisui", 0.130f, 52, 60, null, 1.0f, 0.32f, null));
        defaults.add(new Entry("cobblemon:lunatone", 0.070f, 43, 49, null, 1.0f, 0.0f, null));
        defaults.add(new Entry("cobblemon:spiritomb", 0.090f, 50, 58, null, 1.05f, 0.40f, null));
        defaults.add(new Entry("cobblemon:mismagius", 0.075f, 52, 60, null, 1.0f, 0.48f, null));
        defaults.add(new Entry("cobblemon:absol", 0.120f, 44, 53, null, 1.0f, 0.22f, null));
        return defaults;
    }

    /**
     * A read or parse error is logged with the path and yields an empty list, so the caller falls
     * back to the next layer.
     */
    private static List<Entry> readEntriesFromPath(Path path) {
        try (Reader reader = Files.newBufferedReader(path)) {
            List<Entry> parsed = GSON.fromJson(reader, new TypeToken<List<Entry>>() {
            }.getType());
            return sanitizeEntries(parsed);
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed to read blood moon spawn table defaults from {}", path, exception);
            return List.of();
        }
    }

    /**
     * Builds fresh Entry objects instead of reusing parsed ones, never returns null, and silently
     * drops null rows and rows whose species is null or blank.
     */
    static List<Entry> sanitizeEntries(List<Entry> parsed) {
        if (parsed == null || parsed.isEmpty()) {
            return List.of();
        }

        List<Entry> sanitized = new ArrayList<>();
        for (Entry entry : parsed) {
            if (entry == null || entry.species == null || entry.species.isBlank()) {
                continue;
            }
            Entry normalized = new Entry();
            normalized.species = entry.species.trim();
            // A NaN or infinite weight becomes 0, and a negative weight is raised to 0.
            normalized.weight = Float.isFinite(entry.weight) ? Math.max(0.0f, entry.weight) : 0.0f;
            // Both levels end at 1 or more, and max is raised to at least min rather than swapped:
            // minLevel 50 with maxLevel 40 gives 50 and 50.
            normalized.minLevel = Math.max(1, entry.minLevel);
            normalized.maxLevel = Math.max(normalized.minLevel, Math.max(1, entry.maxLevel));
            normalized.ability = isBlank(entry.ability) ? null : entry.ability.trim();
            // Gson leaves an omitted float at 0, so a missing or non-positive scale ends at 1.0.
            normalized.scale = Float.isFinite(entry.scale) && entry.scale > 0.0f ? entry.scale : 1.0f;
            // Clamped into 0..1: 1.4 becomes 1.0 and NaN becomes 0.
            normalized.minIntensity = Float.isFinite(entry.minIntensity) ? Math.max(0.0f, Math.min(1.0f, entry.minIntensity)) : 0.0f;
            normalized.condition = isBlank(entry.condition) ? null : entry.condition.trim();
            normalized.minibossTitle = isBlank(entry.minibossTitle) ? null : entry.minibossTitle.trim();
            normalized.requiredBiomeTags = sanitizeStringList(entry.requiredBiomeTags);
            normalized.excludedBiomeTags = sanitizeStringList(entry.excludedBiomeTags);
            // Y bounds are not clamped, only swapped when reversed: minY 80 with maxY 20 becomes
            // 20..80. A single null bound is kept.
            normalized.minY = entry.minY;
            normalized.maxY = entry.maxY;
            if (normalized.minY != null && normalized.maxY != null && normalized.maxY < normalized.minY) {
                int min = normalized.minY;
                normalized.minY = normalized.maxY;
                normalized.maxY = min;
            }
            // An unrecognised value such as "rainy" becomes null, the same as leaving the key out.
            normalized.requiredWeather = sanitizeWeather(entry.requiredWeather);
            // Out-of-range phases are clamped, so 9 becomes 7; excludedMoonPhases instead drops
            // such values.
            normalized.requiredMoonPhase = clampNullable(entry.requiredMoonPhase, 0, 7);
            normalized.excludedMoonPhases = sanitizeMoonPhases(entry.excludedMoonPhases);
            normalized.requiredLunarEvent = sanitizeLunarEvent(entry.requiredLunarEvent);
            normalized.requiresOpenSky = entry.requiresOpenSky;
            // Light bounds are clamped to 0..15 before the swap: min 20 with max 3 becomes 15 and
            // 3, then 3..15.
            normalized.minBlockLight = clampNullable(entry.minBlockLight, 0, 15);
            normalized.maxBlockLight = clampNullable(entry.maxBlockLight, 0, 15);
            if (normalized.minBlockLight != null && normalized.maxBlockLight != null && normalized.maxBlockLight < normalized.minBlockLight) {
                int min = normalized.minBlockLight;
                normalized.minBlockLight = normalized.maxBlockLight;
                normalized.maxBlockLight = min;
            }
            normalized.minSkyLight = clampNullable(entry.minSkyLight, 0, 15);
            normalized.maxSkyLight = clampNullable(entry.maxSkyLight, 0, 15);
            if (normalized.minSkyLight != null && normalized.maxSkyLight != null && normalized.maxSkyLight < normalized.minSkyLight) {
                int min = normalized.minSkyLight;
                normalized.minSkyLight = normalized.maxSkyLight;
                normalized.maxSkyLight = min;
            }
            normalized.requiredNearbyFluid = sanitizeFluid(entry.requiredNearbyFluid);
            // Clamped to 1..12, so 0 becomes 1 and 20 becomes 12; null stays null.
            normalized.nearbyFluidRadius = clampNullable(entry.nearbyFluidRadius, 1, 12);
            sanitized.add(normalized);
        }
        return sanitized;
    }

    private static Integer clampNullable(Integer value, int min, int max) {
        if (value == null) {
            return null;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Trims and lower-cases first, so " RAIN " is kept as "rain"; anything outside the three names
     * becomes null.
     */
    private static String sanitizeWeather(String raw) {
        if (isBlank(raw)) {
            return null;
        }
        String normalized = raw.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "clear", "rain", "thunder" -> normalized;
            default -> null;
        };
    }

    private static String sanitizeFluid(String raw) {
        if (isBlank(raw)) {
            return null;
        }
        String normalized = raw.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "water", "lava" -> normalized;
            default -> null;
        };
    }

    /**
     * Like sanitizeWeather, but only the three lunar event names are accepted.
     */
    private static String sanitizeLunarEvent(String raw) {
        if (isBlank(raw)) {
            return null;
        }
        String normalized = raw.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "blood_moon", "blue_moon", "harvest_moon" -> normalized;
            default -> null;
        };
    }

    /**
     * Keeps first-seen order and drops nulls, values outside 0..7 and repeats: [3, 9, 3, null, 0]
     * becomes [3, 0].
     */
    private static List<Integer> sanitizeMoonPhases(List<Integer> phases) {
        if (phases == null || phases.isEmpty()) {
            return List.of();
        }

        List<Integer> result = new ArrayList<>();
        for (Integer phase : phases) {
            if (phase != null && phase >= 0 && phase <= 7 && !result.contains(phase)) {
                result.add(phase);
            }
        }
        return result.isEmpty() ? List.of() : Collections.unmodifiableList(result);
    }

    private static boolean isBlank(String raw) {
        return raw == null || raw.isBlank();
    }

    /**
     * Trims each value and drops null or blank ones; the result is unmodifiable, or List.of() when
     * nothing remains.
     */
    private static List<String> sanitizeStringList(List<String> values) {
        if (values == null || values.isEmpty()) {
            return List.of();
        }
        List<String> result = new ArrayList<>();
        for (String value : values) {
            if (value != null && !value.isBlank()) {
                result.add(value.trim());
            }
        }
        return result.isEmpty() ? List.of() : Collections.unmodifiableList(result);
    }

    /**
     * Gson fills these public fields by name from JSON keys, starting from the no-argument
     * constructor. Omitted boxed fields stay null and omitted primitives stay 0, which
     * sanitizeEntries then repairs.
     */
    public static final class Entry {
        public String species;
        public float weight;
        public int minLevel;
        public int maxLevel;
        public String ability;
        public float scale;
        public float minIntensity;
        /** Optional tag such as "miniboss" to trigger special handling. */
        public String condition;
        /** Optional display title used when condition=miniboss. */
        public String minibossTitle;
        public List<String> requiredBiomeTags;
        public Integer minY;
        public Integer maxY;
        public String requiredWeather;
        public Integer requiredMoonPhase;
        public List<Integer> excludedMoonPhases;
        public String requiredLunarEvent;
        public Boolean requiresOpenSky;
        public List<String> excludedBiomeTags;
        public Integer minBlockLight;
        public Integer maxBlockLight;
        public Integer minSkyLight;
        public Integer maxSkyLight;
        public String requiredNearbyFluid;
        public Integer nearbyFluidRadius;

        public Entry() {
        }

        /**
         * Leaves minibossTitle null; every field after it stays unset by both constructors.
         */
        public Entry(String species, float weight, int minLevel, int maxLevel, String ability, float scale, float minIntensity, String condition) {
            this(species, weight, minLevel, maxLevel, ability, scale, minIntensity, condition, null);
        }

        public Entry(String species, float weight, int minLevel, int maxLevel, String ability, float scale, float minIntensity, String condition, String minibossTitle) {
            this.species = species;
            this.weight = weight;
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
            this.ability = ability;
            this.scale = scale;
            this.minIntensity = minIntensity;
            this.condition = condition;
            this.minibossTitle = minibossTitle;
        }
    }
}
