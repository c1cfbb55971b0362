/*
 * Calls the mod's Cobblemon-side rules directly in the test JVM: usage-stat keys and ranking, the
 * Markdown exporter's path check and table, merging of showdown scripts from several packs into
 * the JavaScript Dex, nested species tags, and the abilities named by the mod's species files.
 * Pack-based tests write files into a JUnit temp directory and hand them to each reloader through
 * manager(Path), a class_3300 that treats the first folder under that directory as the namespace
 * and the rest as the path. resource(URL) builds each class_3298 reflectively for it.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.abilities.Abilities;
import com.cobblemon.mod.common.battles.runner.ShowdownService;
import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonSpeciesPool;
import net.nortetia.mythicalmonstrosities.cobblemon.FakemonUsageStatsPersistentState.PokemonUsageKey;
import net.nortetia.mythicalmonstrosities.cobblemon.FakemonUsageStatsPersistentState.UsageMetric;
import net.nortetia.mythicalmonstrosities.datapack.showdown.Conditions;
import net.nortetia.mythicalmonstrosities.datapack.showdown.HeldItems;
import net.nortetia.mythicalmonstrosities.datapack.showdown.Moves;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The rules under U1, P1 and P5, called directly (no host start).
class CobblemonRulesTest {
    @Test
    void usageKeysAreNormalisedAndEntriesSortByTheMetricThenTheOthersThenTheName() {
        // The storage key is trimmed and lower-cased, and its tags are deduplicated, sorted and
        // stripped of the empty entry after the trailing comma; the display name is left out, so "
        // Cobblemon:Lootoad ", " Normal ", "Libra, bloodmoon,libra," become
        // cobblemon:lootoad|normal|bloodmoon,libra.
        PokemonUsageKey lootoad = new PokemonUsageKey(" Cobblemon:Lootoad ", "Lootoad", " Normal ", "Libra, bloodmoon,libra,");
        assertEquals("cobblemon:lootoad|normal|bloodmoon,libra", lootoad.storageKey());
        PokemonUsageKey selyn = key("cobblemon:selyn", "Selyn");
        PokemonUsageKey faylure = key("cobblemon:faylure", "Faylure");
        PokemonUsageKey magipole = key("cobblemon:magipole", "Magipole");
        FakemonUsageStatsPersistentState state = new FakemonUsageStatsPersistentState();
        state.recordBattleAppearance(selyn);
        // Differs from selyn only in case, so it must land on the same entry, leaving Selyn with
        // two appearances and the state with four entries.
        state.recordBattleAppearance(key("COBBLEMON:SELYN", "Selyn"));
        // Lootoad, Faylure and Magipole each get one appearance and two send-outs; only the first
        // two are then captured.
        for (PokemonUsageKey key : List.of(lootoad, faylure, magipole)) {
            state.recordBattleAppearance(key);
            state.recordSendOut(key);
            state.recordSendOut(key);
        }
        state.recordCapture(lootoad);
        state.recordCapture(faylure);

        // Selyn leads on appearances, 2 against 1. The tie among the rest is broken by captures,
        // which puts Faylure and Lootoad before Magipole, and then by name, which puts Faylure
        // before Lootoad.
        assertEquals(List.of("Selyn", "Faylure", "Lootoad", "Magipole"), names(state.snapshot()));
        // Entries with no captures are left out, so two names come back though the limit is 10.
        assertEquals(List.of("Faylure", "Lootoad"), names(state.top(UsageMetric.CAPTURE, 10)));
        // Faylure, Lootoad and Magipole tie at two send-outs; captures and then name pick Faylure,
        // and the limit of 1 drops the rest.
        assertEquals(List.of("Faylure"), names(state.top(UsageMetric.SEND_OUT, 1)));
        // Four distinct keys, two captures, six send-outs (three keys times two) and five
        // appearances (two for Selyn, one for each of the others).
        assertEquals(new FakemonUsageStatsPersistentState.Totals(4, 2, 6, 5), state.totals());
    }

    @Test
    void exportPathsStayInTheGameDirectoryAndTheTableIsEscapedAndCapped() {
        // A relative path resolves under the game directory, and an absolute one passes only if it
        // lies inside it.
        Path gameDir = FabricLoader.getInstance().getGameDir();
        assertTrue(FakemonUsageStatsExporter.isSafeMarkdownPath("stats/usage.md"));
        assertTrue(FakemonUsageStatsExporter.isSafeMarkdownPath(gameDir.resolve("usage.md").toString()));
        // Each of these leaves the game directory once normalised, or is blank or null; the value
        // doubles as the failure message.
        for (String unsafe : new String[] {"../usage.md", "stats/../../usage.md", "../run2/usage.md",
                gameDir.resolveSibling("usage.md").toString(), " ", null}) {
            assertFalse(FakemonUsageStatsExporter.isSafeMarkdownPath(unsafe), unsafe);
        }

        FakemonUsageStatsPersistentState state = new FakemonUsageStatsPersistentState();
        // A display name containing a pipe, no aspect, and one send-out.
        state.recordSendOut(new PokemonUsageKey("cobblemon:scryu", "Scryu | Draconic", "", "draconic"));
        state.recordCapture(key("cobblemon:selyn", "Selyn"));
        // Instant.EPOCH fixes the timestamp, and the last argument caps the table at one row.
        String markdown = FakemonUsageStatsExporter.buildMarkdown(state.snapshot(), Instant.EPOCH, 1);
        // The pipe in the name must be escaped with a backslash so it does not split the cell;
        // species and tags appear in backticks, followed by the three counts.
        assertTrue(markdown.contains("| Scryu \\| Draconic | `cobblemon:scryu` | `draconic` | 0 | 1 | 0 |"), markdown);
        assertFalse(markdown.contains("Selyn"), "capped at one row");
        // An empty snapshot yields a placeholder sentence instead of a table.
        assertTrue(FakemonUsageStatsExporter.buildMarkdown(List.of(), Instant.EPOCH, 10).contains("No usage has been recorded yet."));
    }

    @Test
    void laterPacksAndMegaShowdownWinAndShowdownIdsAreNormalised(@TempDir Path packs) throws Exception {
        // Three packs define umbralflurry; the expected name Mega shows that the copy under
        // mega_showdown outranks both plain showdown copies.
        write(packs, "apack/showdown/moves/umbralflurry.js", "{ name: 'A' }");
        write(packs, "zpack/showdown/moves/umbralflurry.js", "{ name: 'Z' }");
        write(packs, "apack/mega_showdown/showdown/moves/umbralflurry.js", "{ name: 'Mega' }");
        write(packs, "zpack/showdown/moves/shadowrush.js", "{ name: 'Shadow Rush' }");
        // A non-.js file in the moves folder is ignored, so shadowrush still resolves to the .js
        // entry.
        write(packs, "zpack/showdown/moves/shadowrush.txt", "not a move");
        // Names with underscores or hyphens are looked up below without them (blood_moon as
        // bloodmoon, blue-gemstone as bluegemstone), and items are read from .json too.
        write(packs, "apack/showdown/conditions/blood_moon.js", "{ name: 'BloodMoon' }");
        write(packs, "apack/showdown/items/blue-gemstone.json", "{ name: 'Blue Gemstone' }");
        // The Showdown thread is started before the reloads and before the eval calls below, which
        // go through ShowdownService's service.
        Cobblemon.INSTANCE.getShowdownThread().start();
        class_3300 manager = manager(packs);
        Moves.INSTANCE.reload(manager);
        Conditions.INSTANCE.reload(manager);
        HeldItems.INSTANCE.reload(manager);

        // Casting to GraalShowdownService exposes the JavaScript context, so the merged Dex can be
        // queried directly.
        var js = ((GraalShowdownService) ShowdownService.Companion.getService()).getContext();
        assertEquals("Mega", js.eval("js", "Dex.data.Moves.umbralflurry.name").asString());
        assertEquals("Shadow Rush", js.eval("js", "Dex.data.Moves.shadowrush.name").asString());
        assertEquals("BloodMoon", js.eval("js", "Dex.conditions.get('bloodmoon').name").asString());
        assertEquals("Blue Gemstone", js.eval("js", "Dex.items.get('bluegemstone').name").asString());
    }

    @Test
    void aNestedSpeciesTagAddsToItsParentWhateverItsReplaceFlag(@TempDir Path packs) throws Exception {
        // night.json sets replace to true, yet both parent tags pull it in through
        // #cobblemon:night, so absol must join umbreon in both pools; both reloaders read the same
        // pack directory.
        write(packs, "cobblemon/tags/species/night.json", "{\"replace\": true, \"values\": [\"cobblemon:absol\"]}");
        for (String tag : List.of("blood_moon_spawn_pool", "habitat_nocturnal")) {
            write(packs, "cobblemon/tags/species/" + tag + ".json", "{\"values\": [\"cobblemon:umbreon\", \"#cobblemon:night\"]}");
        }
        BloodMoonSpeciesPool.reload(manager(packs));
        CobblemonSpeciesTagPools.reload(manager(packs));
        for (String species : List.of("umbreon", "absol")) {
            class_2960 id = class_2960.method_60655("cobblemon", species);
            assertTrue(BloodMoonSpeciesPool.contains(id) && CobblemonSpeciesTagPools.isHabitatNocturnal(id), species);
        }
    }

    @Test
    void everyCustomAbilityTheModsSpeciesNameIsRegistered() throws Exception {
        // Path.of needs the classpath folder to be a plain directory, and Files.list reads only
        // the files directly inside it, not subfolders.
        ModCobblemonAbilities.register();
        Path species = Path.of(CobblemonRulesTest.class.getResource("/data/cobblemon/species/custom").toURI());
        try (Stream<Path> files = Files.list(species)) {
            for (Path file : files.toList()) {
                for (JsonElement ability : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("abilities")) {
                    // A leading h: is removed before the lookup, so an entry "h:name" is checked
                    // as name; the file name goes into the failure message.
                    String name = ability.getAsString().replaceFirst("^h:", "");
                    assertNotNull(Abilities.INSTANCE.get(name), file.getFileName() + ": " + name);
                }
            }
        }
    }

    private static PokemonUsageKey key(String speciesId, String name) {
        return new PokemonUsageKey(speciesId, name, "", "");
    }

    private static List<String> names(List<FakemonUsageStatsPersistentState.EntrySnapshot> entries) {
        return entries.stream().map(FakemonUsageStatsPersistentState.EntrySnapshot::displayName).toList();
    }

    private static void write(Path packs, String file, String text) throws Exception {
        // Creates the missing folders first, since nested paths such as
        // apack/mega_showdown/showdown/moves do not exist yet.
        Files.createDirectories(packs.resolve(file).getParent());
        Files.writeString(packs.resolve(file), text);
    }

    // Data packs as <namespace>/<path> folders under one directory.
    private static class_3300 manager(Path packs) {
        return new class_3300() {
            // Maps an id straight to <packs>/<namespace>/<path> and returns empty unless a regular
            // file is there; any IO or URL error is rethrown unchecked.
            @Override
            public Optional<class_3298> method_14486(class_2960 id) {
                Path file = packs.resolve(id.method_12836()).resolve(id.method_12832());
                try {
                    return Files.isRegularFile(file) ? Optional.of(resource(file.toUri().toURL())) : Optional.empty();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {
                // A TreeMap returns ids in their own sorted order rather than in file-walk order,
                // so every run hands the reloaders the same sequence.
                Map<class_2960, class_3298> found = new TreeMap<>();
                // Walks the whole tree and filters afterwards, keeping only files whose path
                // starts with the folder plus a slash and that pass the filter.
                try (Stream<Path> files = Files.walk(packs)) {
                    for (Path file : files.filter(Files::isRegularFile).toList()) {
                        // Skips the packs components and the namespace folder, so
                        // packs/apack/showdown/moves/x.js gives namespace apack and path
                        // showdown/moves/x.js, with backslashes turned into slashes. A file lying
                        // directly in packs has no path part, so subpath throws, which surfaces as
                        // IllegalStateException.
                        String path = file.subpath(packs.getNameCount() + 1, file.getNameCount()).toString().replace('\\', '/');
                        class_2960 id = class_2960.method_60655(file.getName(packs.getNameCount()).toString(), path);
                        if (path.startsWith(folder + "/") && filter.test(id)) found.put(id, resource(file.toUri().toURL()));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return found;
            }
        };
    }

    private static class_3298 resource(URL url) throws Exception {
        // Reaches class_3298's URL constructor through reflection, and setAccessible keeps its
        // access modifier from blocking the call.
        Constructor<class_3298> constructor = class_3298.class.getDeclaredConstructor(URL.class);
        constructor.setAccessible(true);
        return constructor.newInstance(url);
    }
}
