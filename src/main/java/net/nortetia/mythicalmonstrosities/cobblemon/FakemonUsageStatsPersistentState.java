/*
 * Keeps per-world usage counters for Pokémon, split by species, form and aspect set, and stores
 * them through the class_18 save mechanism under KEY. Callers build a PokemonUsageKey and call one
 * of the three record methods, and each one funnels into record(). record() finds or creates a
 * MutableEntry in entriesByKey under the key's storageKey(), refreshes its labels, bumps one
 * counter and calls method_80. Read methods never hand out the mutable entries; they build
 * EntrySnapshot or Totals values from them. method_75 writes the map out as nested compounds and
 * createFromNbt rebuilds it from the same field names, so the two must stay in step.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

public class FakemonUsageStatsPersistentState extends class_18 {

    public static final String KEY = "fmm_fakemon_usage_stats";

    public enum UsageMetric {
        CAPTURE,
        SEND_OUT,
        BATTLE_APPEARANCE
    }

    /**
     * Identity of one tracked variant, normalized in the compact constructor so that equivalent
     * inputs map to the same storage key; displayName is trimmed but is not part of the key.
     */
    public record PokemonUsageKey(String speciesId, String displayName, String formName, String aspects) {
        public PokemonUsageKey {
            speciesId = normalize(speciesId);
            displayName = displayName == null ? "" : displayName.trim();
            formName = formName == null ? "" : formName.trim();
            aspects = normalizeAspectCsv(aspects);
        }

        /**
         * Joins lowercased species, lowercased form and sorted aspects with "|", e.g. species "
         * Cobblemon:Eevee", form "Galar", aspects " Shiny,female,shiny" gives
         * "cobblemon:eevee|galar|female,shiny". Changing this format splits existing saved counts
         * from new ones.
         */
        public String storageKey() {
            return speciesId + "|" + formName.toLowerCase(Locale.ROOT) + "|" + aspects;
        }
    }

    public record EntrySnapshot(
            String storageKey,
            String speciesId,
            String displayName,
            String formName,
            String aspects,
            long captures,
            long sendOuts,
            long battleAppearances
    ) {
    }

    public record Totals(int trackedEntries, long captures, long sendOuts, long battleAppearances) {
    }

    /**
     * Counters and display labels for one storage key; only this class touches them, and callers
     * only see EntrySnapshot copies.
     */
    private static final class MutableEntry {
        private String speciesId;
        private String displayName;
        private String formName;
        private String aspects;
        private long captures;
        private long sendOuts;
        private long battleAppearances;

        private MutableEntry(String speciesId, String displayName, String formName, String aspects) {
            this.speciesId = normalize(speciesId);
            // A null or blank display name falls back to a title built from the species id, so
            // loaded or newly created entries always have a readable name.
            this.displayName = displayName != null && !displayName.isBlank() ? displayName : titleFromSpeciesId(speciesId);
            this.formName = formName == null ? "" : formName;
            this.aspects = aspects == null ? "" : aspects;
        }

        /**
         * Updates labels to the latest key seen, so an entry shows the most recent form casing
         * (the key itself lowercases the form). A blank display name leaves the old one in place.
         */
        private void refreshLabels(PokemonUsageKey usageKey) {
            this.speciesId = usageKey.speciesId();
            if (!usageKey.displayName().isBlank()) {
                this.displayName = usageKey.displayName();
            }
            this.formName = usageKey.formName();
            this.aspects = usageKey.aspects();
        }

        private EntrySnapshot snapshot(String storageKey) {
            return new EntrySnapshot(storageKey, speciesId, displayName, formName, aspects, captures, sendOuts, battleAppearances);
        }
    }

    /**
     * Keyed by PokemonUsageKey.storageKey(); the same key strings become the compound names in
     * method_75 and are read back unchanged in createFromNbt.
     */
    private final Map<String, MutableEntry> entriesByKey = new HashMap<>();

    /**
     * Rebuilds the map from the "entries" compound, keeping each saved compound name as the map
     * key rather than recomputing it from the stored fields.
     */
    public static FakemonUsageStatsPersistentState createFromNbt(class_2487 nbt, class_7225.class_7874 lookup) {
        FakemonUsageStatsPersistentState state = new FakemonUsageStatsPersistentState();
        class_2487 entries = nbt.method_10562("entries");

        for (String key : entries.method_10541()) {
            class_2487 entryNbt = entries.method_10562(key);
            MutableEntry entry = new MutableEntry(
                    entryNbt.method_10558("species_id"),
                    entryNbt.method_10558("display_name"),
                    entryNbt.method_10558("form_name"),
                    entryNbt.method_10558("aspects")
            );
            entry.captures = entryNbt.method_10537("captures");
            entry.sendOuts = entryNbt.method_10537("send_outs");
            entry.battleAppearances = entryNbt.method_10537("battle_appearances");
            state.entriesByKey.put(key, entry);
        }

        return state;
    }

    /**
     * Looks up the shared instance under KEY through the world's method chain, passing the
     * no-argument constructor and createFromNbt as the two factories.
     */
    public static FakemonUsageStatsPersistentState get(class_3218 world) {
        return world.method_8503().method_30002().method_17983().method_17924(
                new class_18.class_8645<>(
                        FakemonUsageStatsPersistentState::new,
                        FakemonUsageStatsPersistentState::createFromNbt,
                        null
                ),
                KEY
        );
    }

    public void recordCapture(PokemonUsageKey usageKey) {
        record(usageKey, UsageMetric.CAPTURE);
    }

    public void recordSendOut(PokemonUsageKey usageKey) {
        record(usageKey, UsageMetric.SEND_OUT);
    }

    public void recordBattleAppearance(PokemonUsageKey usageKey) {
        record(usageKey, UsageMetric.BATTLE_APPEARANCE);
    }

    /**
     * Every entry, sorted by battle appearances, then send-outs, then captures, all descending,
     * with display name and species id as ascending tie-breakers.
     */
    public List<EntrySnapshot> snapshot() {
        return entriesByKey.entrySet().stream()
                .map(entry -> entry.getValue().snapshot(entry.getKey()))
                .sorted(Comparator.comparingLong(EntrySnapshot::battleAppearances).reversed()
                        .thenComparing(Comparator.comparingLong(EntrySnapshot::sendOuts).reversed())
                        .thenComparing(Comparator.comparingLong(EntrySnapshot::captures).reversed())
                        .thenComparing(EntrySnapshot::displayName)
                        .thenComparing(EntrySnapshot::speciesId))
                .toList();
    }

    /**
     * A null metric or a limit of zero or less gives an empty list. Entries whose chosen metric is
     * zero are dropped before sorting, so the result can be shorter than limit.
     */
    public List<EntrySnapshot> top(UsageMetric metric, int limit) {
        if (metric == null || limit <= 0) {
            return List.of();
        }

        return entriesByKey.entrySet().stream()
                .map(entry -> entry.getValue().snapshot(entry.getKey()))
                .filter(entry -> metricValue(entry, metric) > 0L)
                .sorted(Comparator.comparingLong((EntrySnapshot entry) -> metricValue(entry, metric)).reversed()
                        .thenComparing(Comparator.comparingLong(EntrySnapshot::battleAppearances).reversed())
                        .thenComparing(Comparator.comparingLong(EntrySnapshot::sendOuts).reversed())
                        .thenComparing(Comparator.comparingLong(EntrySnapshot::captures).reversed())
                        .thenComparing(EntrySnapshot::displayName)
                        .thenComparing(EntrySnapshot::speciesId))
                .limit(limit)
                .toList();
    }

    /**
     * Sums each counter over all entries; trackedEntries is the number of distinct storage keys,
     * not a count of events.
     */
    public Totals totals() {
        long captures = 0L;
        long sendOuts = 0L;
        long battleAppearances = 0L;

        for (MutableEntry entry : entriesByKey.values()) {
            captures += entry.captures;
            sendOuts += entry.sendOuts;
            battleAppearances += entry.battleAppearances;
        }

        return new Totals(entriesByKey.size(), captures, sendOuts, battleAppearances);
    }

    /**
     * method_80 is only called when there was something to remove, so clearing an empty state
     * changes nothing.
     */
    public void clear() {
        if (!entriesByKey.isEmpty()) {
            entriesByKey.clear();
            method_80();
        }
    }

    /**
     * Each entry becomes a compound named by its storage key, holding the four labels and three
     * counters under the names createFromNbt reads.
     */
    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2487 entries = new class_2487();

        for (Map.Entry<String, MutableEntry> mapEntry : entriesByKey.entrySet()) {
            MutableEntry entry = mapEntry.getValue();
            class_2487 entryNbt = new class_2487();
            entryNbt.method_10582("species_id", entry.speciesId);
            entryNbt.method_10582("display_name", entry.displayName);
            entryNbt.method_10582("form_name", entry.formName);
            entryNbt.method_10582("aspects", entry.aspects);
            entryNbt.method_10544("captures", entry.captures);
            entryNbt.method_10544("send_outs", entry.sendOuts);
            entryNbt.method_10544("battle_appearances", entry.battleAppearances);
            entries.method_10566(mapEntry.getKey(), entryNbt);
        }

        nbt.method_10566("entries", entries);
        return nbt;
    }

    /**
     * Null keys and keys whose normalized species id is blank are ignored, so no entry ever has an
     * empty species.
     */
    private void record(PokemonUsageKey usageKey, UsageMetric metric) {
        if (usageKey == null || usageKey.speciesId().isBlank()) {
            return;
        }

        String key = usageKey.storageKey();
        MutableEntry entry = entriesByKey.computeIfAbsent(
                key,
                ignored -> new MutableEntry(usageKey.speciesId(), usageKey.displayName(), usageKey.formName(), usageKey.aspects())
        );
        // Also runs right after creating a new entry, where it just sets the same values again;
        // for an existing entry it brings the labels up to date.
        entry.refreshLabels(usageKey);

        switch (metric) {
            case CAPTURE -> entry.captures++;
            case SEND_OUT -> entry.sendOuts++;
            case BATTLE_APPEARANCE -> entry.battleAppearances++;
        }

        method_80();
    }

    public static long metricValue(EntrySnapshot entry, UsageMetric metric) {
        if (entry == null || metric == null) {
            return 0L;
        }

        return switch (metric) {
            case CAPTURE -> entry.captures();
            case SEND_OUT -> entry.sendOuts();
            case BATTLE_APPEARANCE -> entry.battleAppearances();
        };
    }

    private static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Lowercases and trims each comma-separated aspect, drops blanks and duplicates, then sorts,
     * so the same set in any order or casing gives the same string, e.g. "Shiny, ,female,SHINY"
     * becomes "female,shiny".
     */
    private static String normalizeAspectCsv(String value) {
        if (value == null || value.isBlank()) {
            return "";
        }

        List<String> aspects = new ArrayList<>();
        for (String aspect : value.split(",")) {
            String normalized = normalize(aspect);
            if (!normalized.isBlank() && !aspects.contains(normalized)) {
                aspects.add(normalized);
            }
        }
        aspects.sort(String::compareTo);
        return String.join(",", aspects);
    }

    /**
     * Drops any namespace before ':' and turns '_', '-' and '.' into spaces, capitalizing the
     * letter after each. For example "cobblemon:mega_lootoad" gives "Mega Lootoad"; an empty path
     * gives "Unknown".
     */
    private static String titleFromSpeciesId(String speciesId) {
        String normalized = normalize(speciesId);
        int separator = normalized.indexOf(':');
        String path = separator >= 0 ? normalized.substring(separator + 1) : normalized;

        if (path.isBlank()) {
            return "Unknown";
        }

        StringBuilder title = new StringBuilder();
        boolean capitalizeNext = true;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '_' || c == '-' || c == '.') {
                title.append(' ');
                capitalizeNext = true;
                continue;
            }

            if (capitalizeNext) {
                title.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                title.append(c);
            }
        }

        return title.toString();
    }
}
