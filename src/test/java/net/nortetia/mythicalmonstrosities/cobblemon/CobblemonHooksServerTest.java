/*
 * Starts server hosts in fresh world directories, drives them with console commands and checks the
 * printed text. The tests cover usage statistics, Showdown data injection, moon battle weather,
 * Blood Moon evolution and spawn rules, ambient behaviour, and Myth Ball catch rates. id pulls
 * entity ids out of command output so that later look commands target the right entity, and count
 * tallies matches in entity listings.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// U1, P1-P5 run from the server console; each test leaves the shared config (run/config) as it found it.
class CobblemonHooksServerTest {
    private static final Path CONFIG = Path.of("run/config/faismythicalmonstrosities.json");
    /**
     * Null records that the config file did not exist before the test, as distinct from a file
     * that existed but was empty.
     */
    private byte[] savedConfig;

    @BeforeEach
    void saveConfig() throws Exception {
        savedConfig = Files.exists(CONFIG) ? Files.readAllBytes(CONFIG) : null;
    }

    @AfterEach
    void restoreConfig() throws Exception {
        // Deleting rather than writing restores the no-file state, so a config created by a test
        // does not leak into the next test.
        if (savedConfig == null) Files.deleteIfExists(CONFIG);
        else Files.write(CONFIG, savedConfig);
    }

    @Test
    void usageStatsCountTrackedCapturesSendOutsAndBattlesAndExportThem() throws Exception {
        Path dir = Host.freshDir("usage-stats");
        // This is the default export location under the server's run directory. It is deleted
        // below so that the existence checks only see this test's export.
        Path export = Path.of("run/run/fakemon-usage-stats.md");
        try (Host server = Host.server(dir)) {
            server.run("join Steve op", "fakemonusage enabled true", "pokespawn luminimp level=10 at 3 64 0", "look Steve 2",
                    "capture Steve faismythicalmonstrosities:myth_ball");
            assertFalse(server.run("capture Steve faismythicalmonstrosities:myth_ball").contains("caught"));  // gone, and no longer wild
            server.run("sendout Steve 0",
                    "pokespawn ursaluna level=30 at 6 64 0", "look Steve 4", "battle Steve", "battle end Steve flee");
            String info = server.run("fakemonusage info");
            assertTrue(info.contains("Entries=1, captures=1, send-outs=1, battle appearances=1."), info);
            String top = server.run("fakemonusage top sent");
            assertTrue(top.contains("1. Luminimp (cobblemon:luminimp) - send-outs=1, captures=1, sent=1, battles=1"), top);
            Files.deleteIfExists(export);
            // With the interval set to 5, five ticks are not yet enough to write the file; the
            // single tick after them is.
            server.run("fakemonusage auto_export_ticks 5", "tick 5");
            assertFalse(Files.exists(export));
            server.run("tick");
            assertTrue(Files.readString(export).contains("| Luminimp | `cobblemon:luminimp` | - | 1 | 1 | 1 |"));
            // A path that climbs out of the game directory is refused, while a relative path
            // inside it is accepted and used for the export on stop.
            assertTrue(server.run("fakemonusage path ../outside.md").contains("must stay inside the Minecraft game directory"));
            assertTrue(server.run("fakemonusage path stats/usage.md").contains("markdown path set to stats/usage.md"));
        }
        assertTrue(Files.readString(Path.of("run/stats/usage.md")).contains("| Luminimp |"), "exported on stop");
        try (Host server = Host.server(dir)) {
            assertTrue(server.run("fakemonusage info").contains("Entries=1, captures=1"), "kept in the world");
            // reset takes effect here with the confirm argument, after which every count reads
            // zero.
            assertTrue(server.run("fakemonusage reset confirm", "fakemonusage info").contains("Entries=0, captures=0"));
        }
    }

    @Test
    void showdownDataIsInjectedAtStartAfterTheRuntimeRepairAndAgainOnReload() throws Exception {
        Path registries = Path.of("showdown/sim/cobblemon/registries.js");
        Files.createDirectories(registries.getParent());
        // Two copies of the same class declaration make a runtime file that the server must
        // discard before it unbundles a fresh Showdown runtime.
        Files.writeString(registries, "class ConditionRegistry extends CobbleRegistry {}\n".repeat(2));
        // The injection is logged while the server starts, before any run call can return output.
        // Stdout is therefore captured around start-up and restored in finally, even if start-up
        // throws.
        PrintStream console = System.out;
        ByteArrayOutputStream started = new ByteArrayOutputStream();
        System.setOut(new PrintStream(started, true, StandardCharsets.UTF_8));
        Host server;
        try {
            server = Host.server(Host.freshDir("showdown"));
        } finally {
            System.setOut(console);
        }
        try (server) {
            assertFalse(Files.exists(registries), "the corrupted runtime is removed before unbundling");
            assertTrue(Files.exists(Path.of("showdown/index.js")));
            // The same three log lines must appear both in the start-up output and in the reload
            // output, which shows that injection runs on both paths.
            for (String out : new String[] {started.toString(StandardCharsets.UTF_8), server.run("reload")}) {
                assertTrue(out.contains("[showdown] move umbralflurry: Umbral Flurry"), out);
                assertTrue(out.contains("[showdown] invalidate move"), out);
                assertTrue(out.contains("[showdown] species init: conditions bloodmoon,bluemoon; items bloodgemstone,bluegemstone,harvestgemstone"), out);
            }
        }
    }

    @Test
    void moonWeatherAtBattleStartAndTheMinibossBoostIsUndoneOnFlight() throws Exception {
        try (Host server = Host.server(Host.freshDir("battle-weather"))) {
            server.run("join Steve op", "time set 14000", "lunar start blood_moon", "bloodmoon miniboss spawn ursaluna level=30",
                    "bloodmoon miniboss config level_bonus 5");
            // Picks the Ursaluna whose listing line carries the miniboss tag, so the look command
            // aims at the miniboss.
            server.run("look Steve " + id(server.run("entities"), "Ursaluna#(\\d+)[^\\n]*fmm_blood_moon_miniboss"));
            String battle = server.run("battle Steve");
            assertTrue(battle.contains("update |-weather|bloodmoon"), battle);
            assertTrue(battle.contains("[chat -> Steve] The battlefield is bathed in the light of the Blood Moon."), battle);
            // level_bonus 5 raises the level-30 miniboss to 35 for the battle. Fleeing must put it
            // back to level 30 with its lower HP of 118.
            assertTrue(battle.contains("teams sent to Showdown: Ursaluna lv 35 HP 136/136"), battle);
            String fled = server.run("battle end Steve flee");
            assertTrue(fled.contains("ended: fled; Ursaluna lv 30 HP 118/118"), fled);
            // Stopping the Blood Moon before starting a Blue Moon lets the second battle check the
            // other weather and its message.
            server.run("lunar stop", "lunar start blue_moon");
            battle = server.run("battle Steve");
            assertTrue(battle.contains("update |-weather|bluemoon"), battle);
            assertTrue(battle.contains("[chat -> Steve] The battlefield is bathed in the light of the Blue Moon."), battle);
        }
    }

    @Test
    void bloodMoonLocksEvolutionsAndRoutesSpawns() throws Exception {
        Files.createDirectories(CONFIG.getParent());
        // Chances of 1.0 make the extra shiny and the bonus spawn certain, and the nearby cap of 2
        // limits later bonus spawns.
        Files.writeString(CONFIG, "{\"cobblemon\": {\"bloodMoonExtraShinyChance\": 1.0, \"bloodMoonAggressiveTagBonusSpawnChance\": 1.0,"
                + " \"lunarBonusSpawnNearbyPokemonCap\": 2}}");
        try (Host server = Host.server(Host.freshDir("spawn-routing"))) {
            server.run("join Steve op", "pokespawn ursaring level=40 owner Steve", "pokespawn gardevoir level=40 owner Steve",
                    "give Steve faismythicalmonstrosities:harpy_lyre", "look Steve 3");
            // Entity ids follow spawn order, so look targets 3 and then 2 pick Gardevoir and
            // Ursaring.
            assertTrue(server.run("interact Steve").contains("[evolution] Gardevoir evolved into Harpivoir"), "others are left alone");
            server.run("give Steve cobblemon:peat_block 2", "look Steve 2");
            assertTrue(server.run("interact Steve", "entities").contains("Ursaring#2 in"), "no Ursaluna outside a Blood Moon");
            server.run("time set 14000", "lunar start blood_moon", "look Steve 2");
            assertTrue(server.run("interact Steve").contains("[evolution] Ursaring evolved into Ursaluna"));
            server.run("tp Steve 100 64 100");
            // The first Zoroark spawns shiny plus one bonus, giving 2. The second, near Steve
            // again, finds the cap of 2 already reached and adds none, giving 3. The third, far
            // from Steve, gets no bonus, giving 4.
            String first = server.run("pokespawn zoroark level=20 at 100 64 100");
            assertTrue(first.contains("(level 20, friendship 0, aspects [shiny])"), first);
            assertEquals(2, count(server.run("entities"), "Zoroark#"), "one bonus spawn");
            server.run("pokespawn zoroark level=20 at 101 64 100");
            assertEquals(3, count(server.run("entities"), "Zoroark#"), "none past the nearby cap");
            server.run("pokespawn zoroark level=20 at 200 64 200");
            assertEquals(4, count(server.run("entities"), "Zoroark#"), "none without a player near");
        }
    }

    @Test
    void luminimpSeeksDarknessAndMagipoleTendsAMagililyAtNight() throws Exception {
        try (Host server = Host.server(Host.freshDir("ambient"))) {
            server.run("join Steve op", "time set 13000", "pokespawn luminimp level=10 owner Steve",
                    "pokespawn magipole level=10 at 0.5 64 3 owner Steve", "setblock 4 65 2 stone",
                    "setblock 3 64 6 faismythicalmonstrosities:magilily");
            // At the night time set above, Magipole plays water_swim within 80 ticks. After 40
            // more ticks, Luminimp stands at the exact position checked, directly under the stone
            // block placed at 4 65 2.
            assertTrue(server.run("tick 80").contains("[animation] Magipole #3: water_swim"));
            assertTrue(server.run("tick 40", "entities").contains("Luminimp#2 in overworld at 4.36 64.00 2.36"));
            server.run("time set 6000");
            assertFalse(server.run("tick 80").contains("water_swim"), "not by day");
        }
    }

    @Test
    void mythBallMultipliesMythsAndMinibossesAndGemstonesReachShowdown() throws Exception {
        try (Host server = Host.server(Host.freshDir("myth-ball"))) {
            // The ability id given at spawn is not registered, and the battle check below expects
            // Luminimp to reach Showdown with xenoluminescence instead.
            server.run("join Steve op", "pokespawn luminimp level=10 ability=faismythicalmonstrosities:notregistered at 3 64 0", "look Steve 2");
            assertTrue(server.run("capture Steve faismythicalmonstrosities:myth_ball").contains("(catch rate 855.0): caught"));
            server.run("pokespawn ursaluna level=30 at 6 64 0", "look Steve 3");
            // The catch rates are 855.0 for the wild Luminimp and 20.0 for a plain Ursaluna. Once
            // the miniboss multiplier is set to 8, the rate becomes 160.0 = 20 × 8.
            assertTrue(server.run("capture Steve faismythicalmonstrosities:myth_ball").contains("(catch rate 20.0)"));
            server.run("time set 14000", "lunar start blood_moon", "bloodmoon miniboss config mythus_ball_multiplier 8",
                    "bloodmoon miniboss spawn ursaluna level=30");
            server.run("look Steve " + id(server.run("entities"), "Ursaluna#(\\d+)[^\\n]*fmm_blood_moon_miniboss"));
            assertTrue(server.run("capture Steve faismythicalmonstrosities:myth_ball").contains("(catch rate 160.0)"));
            server.run("give Steve faismythicalmonstrosities:blood_gemstone");
            // Sends out the caught Luminimp, aims at it by its new entity id and hands it the
            // blood gemstone, which must appear as bloodgemstone in the team sent to Showdown.
            server.run("look Steve " + id(server.run("sendout Steve 0"), "Luminimp#(\\d+)"), "helditem Steve");
            // The opponent, a wild Umbreon with an ordinary registered ability, checks that such
            // an ability passes through unchanged.
            server.run("look Steve " + id(server.run("pokespawn umbreon level=10 ability=innerfocus at 9 64 0"), "Umbreon#(\\d+)"));
            String battle = server.run("battle Steve");
            assertTrue(battle.contains("Luminimp lv 10 HP 30/30 ability faismythicalmonstrosities:xenoluminescence item bloodgemstone"), battle);
            assertTrue(battle.contains("Umbreon lv 10 HP 39/39 ability innerfocus"), battle);
        }
    }

    /**
     * Returns the first capture group of the first match. A missing match fails the test with the
     * whole output as the message.
     */
    private static String id(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    private static int count(String out, String text) {
        // Limit -1 keeps trailing empty pieces, so a match at the very end still counts: "a#b#"
        // split on "#" gives 3 pieces, which is 2 matches. quote makes the text literal.
        return out.split(Pattern.quote(text), -1).length - 1;
    }
}
