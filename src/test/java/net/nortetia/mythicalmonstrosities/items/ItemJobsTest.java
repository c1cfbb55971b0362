/*
 * Drives the mod's items, loot, ore generation and creature behaviour end to end on a console
 * server from the Host test harness, with each test in a fresh directory. Commands go in as
 * strings through run(), and the assertions match the lines the server printed. id(...) and
 * at(...) parse entity ids, positions and health out of that text. server(name) joins Steve first,
 * tests join Alex where a second player is needed, and the config file is deleted once before all
 * tests so every server runs on defaults.
 */
package net.nortetia.mythicalmonstrosities.items;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// I1-I4, F2, F3, H1, H2 from the server console.
class ItemJobsTest {
    /**
     * Namespace prefix of the mod's items and blocks.
     */
    private static final String FMM = "faismythicalmonstrosities:";

    @BeforeAll
    static void defaultConfig() throws Exception {
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("faismythicalmonstrosities.json"));
    }

    /**
     * A fresh directory per name keeps worlds from earlier tests out.
     */
    private static Host server(String name) throws Exception {
        Host server = Host.server(Host.freshDir(name));
        server.run("join Steve");
        return server;
    }

    // The id of the entity a line printed, e.g. "[spawn] Lootoad#5 in ...".
    private static String id(String out, String name) {
        // Takes the first match only, so the wanted entity must be the first of that name in the
        // output.
        Matcher m = Pattern.compile(name + "#(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    // x, y, z and health of an entity in an "entities" listing
    private static double[] at(String entities, String id) {
        // Returns x, y, z and health in that order, so index 3 is health and index 1 is height.
        Matcher m = Pattern.compile("#" + id + " in overworld at (\\S+) (\\S+) (\\S+) health (\\S+)").matcher(entities);
        assertTrue(m.find(), entities);
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4))};
    }

    @Test
    void i1HarpyFeatherIsThrownAndStingsInMelee() throws Exception {
        try (Host server = server("i1")) {
            // The Lootoad spawns six blocks ahead of Steve, who is turned to face it before
            // throwing.
            String lootoad = id(server.run("pokespawn lootoad at 0.5 64 6.5"), "Lootoad");
            server.run("give Steve " + FMM + "harpy_feather 4", "look Steve " + lootoad);
            // Of the 4 feathers given, a 5-tick use must report 3 used.
            assertTrue(server.run("use Steve 5").contains("Steve uses 3 " + FMM + "harpy_feather"));
            assertEquals(17.0, at(server.run("entities"), lootoad)[3]);  // the feather's 3 damage
            // The melee hit must leave a wither entry in the listing.
            server.run("tick 11", "attack Steve");
            assertTrue(server.run("entities").contains("effects [minecraft:wither x2 40t]"));
        }
    }

    @Test
    void i2HarpyLyreRitualRepelReleaseAndAssist() throws Exception {
        try (Host server = server("i2")) {
            String gardevoir = id(server.run("pokespawn gardevoir at 0.5 64 3.5"), "Gardevoir");
            server.run("give Steve " + FMM + "harpy_lyre", "look Steve " + gardevoir);
            assertFalse(server.run("use Steve 39").contains("[evolution]"));  // the channel takes 40 ticks
            // One more tick completes the 40-tick channel; 130 further ticks leave room for the
            // ritual to finish.
            String ritual = server.run("tick 1", "tick 130");
            assertTrue(ritual.contains("[evolution] Gardevoir evolved into Harpivoir (gardevoir_harpivoir)"), ritual);
            // Evolution keeps the entity id, now listed under the new name.
            assertTrue(server.run("entities").contains("Harpivoir#" + gardevoir));
            assertTrue(server.run("use Steve").contains(": field_5814"));  // cooling down
        }
        try (Host server = server("i2-repel")) {
            // Alex stands 4 blocks to Steve's side, and Steve faces yaw 180.
            server.run("join Alex", "tp Alex 4.5 64 0.5", "tp Steve 0.5 64 0.5 180 0", "give Steve " + FMM + "harpy_lyre");
            String lootoad = id(server.run("pokespawn lootoad at 2.5 64 2.5"), "Lootoad");
            server.run("use Steve 20", "release Steve");  // let go early: nothing happens
            // Entity 2 is Alex, the second player to join, still at x 4.5 after the early release.
            assertEquals(4.5, at(server.run("entities"), "2")[0]);
            String pulse = server.run("use Steve 40");
            // The pulse is centred on Steve at 0.5 64.8 0.5.
            assertTrue(pulse.contains("[particle] field_11233 at 0.5 64.8 0.5 x7"), pulse);
            String entities = server.run("entities");
            assertTrue(at(entities, "2")[0] < 4.5, entities);  // Alex is pulled in
            assertTrue(at(entities, lootoad)[0] > 2.5 && at(entities, lootoad)[2] > 2.5, entities);  // the Pokémon is pushed out

            // 100 ticks let the repel's lyre cooldown run out before the assist below uses the
            // lyre again.
            String harpivoir = id(server.run("tick 100", "pokespawn harpivoir at 3.5 64 0.5 owner Steve"), "Harpivoir");
            String wild = id(server.run("pokespawn lootoad at 3.5 64 8.5"), "Lootoad");
            server.run("look Steve " + wild);
            // Interacting at a wild Lootoad makes the owned Harpivoir cry and mark the target,
            // then play its special 25 ticks later.
            String assist = server.run("interact Steve");
            assertTrue(assist.contains("[animation] Harpivoir #" + harpivoir + ": cry") && assist.contains(": field_5812"), assist);
            assertTrue(server.run("entities").contains("effects [minecraft:slowness x6 40t, minecraft:glowing x1 80t]"));
            assertTrue(server.run("tick 25").contains("[animation] Harpivoir #" + harpivoir + ": special"));
        }
    }

    @Test
    void i3BloodGemstoneStartsABloodMoonAtNight() throws Exception {
        try (Host server = server("i3")) {
            server.run("give Steve " + FMM + "blood_gemstone 2");
            // Before time set the world is in daytime, so the gemstone is refused.
            assertTrue(server.run("use Steve").contains("[chat -> Steve] Lunar events can only begin at night."));
            String used = server.run("time set 14000", "use Steve");
            assertTrue(used.contains("[actionbar -> Steve] A Blood Moon rises...") && used.contains("blood_gemstone_use to Steve"), used);
            assertTrue(used.contains("Steve uses 1 " + FMM + "blood_gemstone: field_5812"), used);
            // A second use while the Blood Moon runs reports the time left instead of starting
            // another.
            assertTrue(server.run("use Steve").contains("A Blood Moon is already active (5m 0s left)."));
        }
    }

    @Test
    void i4StardaisHoldsAGemstoneWhileItsMoonIsUp() throws Exception {
        try (Host server = server("i4")) {
            server.run("setblock 2 64 2 " + FMM + "stardais_luminara", "give Steve " + FMM + "harvest_gemstone 2", "look Steve 2 64 2");
            assertTrue(server.run("interact Steve").contains(": field_5811"));  // no Harvest Moon yet
            server.run("time set 14000", "lunar start harvest_moon");
            assertTrue(server.run("interact Steve").contains(": field_47728"));
            // The block entity stores one gemstone and the id of the event it was placed under.
            assertTrue(server.run("block 2 64 2").contains("{Gemstone={id=" + FMM + "harvest_gemstone, count=1}, LunarEventId=harvest_moon}"));
            assertTrue(server.run("tick 20").contains("[particle] field_11211 at 2.5 64.8 2.5 x3"));
            server.run("lunar stop", "tick 1");
            // Once the event stops and a tick runs, the block's data is empty again.
            assertTrue(server.run("block 2 64 2").endsWith("stardais_luminara[facing=north] {}\n"));
            // A magilily must print no data at all.
            assertTrue(server.run("setblock 3 64 2 " + FMM + "magilily", "block 3 64 2").contains(FMM + "magilily {}"));
        }
    }

    @Test
    void f2LootTablesGainMythBallsAndShards() throws Exception {
        try (Host server = server("f2")) {
            // Each table is rolled the given number of times, and the first of myth_ball or
            // firmanent_shard found must total 131 to 269: about 0.7 to 1.3 percent of 20000
            // dungeon rolls, or 1.3 to 2.7 percent of 10000 mob rolls.
            for (String table : new String[] {"minecraft:chests/simple_dungeon 20000", "cobblemon:gameplay/pokemon/lunatone 10000",
                    "cobblemon:gameplay/pokemon/solrock 10000"}) {
                Matcher m = Pattern.compile(FMM + "(myth_ball|firmanent_shard)=(\\d+)").matcher(server.run("loot " + table));
                assertTrue(m.find(), table);
                assertTrue(Integer.parseInt(m.group(2)) > 130 && Integer.parseInt(m.group(2)) < 270, table + ": " + m.group());
            }
        }
    }

    @Test
    void f3BloodstoneOreLiesUnderground() throws Exception {
        try (Host server = server("f3")) {
            // Counts in a 64 by 64 area from x and z -32 to 31. The full height from y -64 to 62
            // must hold over 50 ores, while y 55 to 70 and y -64 to -23 hold none, so the ore lies
            // between y -22 and 54.
            Matcher m = Pattern.compile("\\[count] (\\d+)").matcher(server.run("count " + FMM + "bloodstone_ore -32 -64 -32 31 62 31"));
            assertTrue(m.find() && Integer.parseInt(m.group(1)) > 50, m.group());
            assertTrue(server.run("count " + FMM + "bloodstone_ore -32 55 -32 31 70 31").contains("[count] 0 "));
            assertTrue(server.run("count " + FMM + "bloodstone_ore -32 -64 -32 31 -23 31").contains("[count] 0 "));
        }
    }

    @Test
    void h1HarpivoirShootsMeleesHoversAndDefendsItsOwner() throws Exception {
        try (Host server = server("h1")) {
            String wild = id(server.run("pokespawn harpivoir at 0.5 64 10.5"), "Harpivoir");
            // A wild Harpivoir ten blocks from Steve must fire its special, with a sound, within
            // 20 ticks.
            String burst = server.run("tick 20");
            assertTrue(burst.contains("[animation] Harpivoir #" + wild + ": special") && burst.contains("[sound] minecraft:field_14600"), burst);
            assertTrue(at(server.run("entities"), wild)[1] > 64.1);  // hovers
            // Steve is entity 1; his health is read as a baseline before he moves in close.
            double health = at(server.run("tick 10", "entities"), "1")[3];
            // Two blocks away, the Harpivoir switches to its physical attack and Steve's health
            // drops.
            String close = server.run("tp Steve 0.5 64 8.5", "tick 40");
            assertTrue(close.contains("[animation] Harpivoir #" + wild + ": physical"), close);
            assertTrue(at(server.run("entities"), "1")[3] < health, "clawed at close range");
        }
        try (Host server = server("h1-owned")) {
            server.run("join Alex", "tp Alex 8.5 64 0.5");
            String harpivoir = id(server.run("pokespawn harpivoir at 0.5 64 -1.5 owner Steve"), "Harpivoir");
            // An owned Harpivoir picks no target of its own over 40 ticks while nothing attacks.
            assertFalse(server.run("tick 40").contains("Harpivoir #"));  // owned: no target of its own
            // After Alex attacks, the Harpivoir must cry and use its special within 25 ticks.
            server.run("look Alex 1", "attack Alex 2");
            String defend = server.run("tick 25");
            assertTrue(defend.contains("[animation] Harpivoir #" + harpivoir + ": cry") && defend.contains(": special"), defend);
        }
    }

    @Test
    void h2BloodsplitterStealsAFaceAndClimbsWalls() throws Exception {
        try (Host server = server("h2")) {
            // A six-block stone pillar at x 0, z 0 from y 64 to 69, with Steve on top at y 70,
            // three blocks from the Bloodsplitter's spawn.
            for (int y = 64; y <= 69; y++) server.run("setblock 0 " + y + " 0 minecraft:stone");
            server.run("tp Steve 0.5 70 0.5", "time set 14000", "lunar start blood_moon");
            String bloodsplitter = id(server.run("pokespawn bloodsplitter at 3.5 64 0.5"), "Bloodsplitter");
            double top = 0;
            StringBuilder out = new StringBuilder();
            // Twenty rounds of 5 ticks track the highest y seen; a top above 67 means it rose more
            // than three blocks up the pillar.
            for (int i = 0; i < 20; i++) {
                out.append(server.run("tick 5"));
                top = Math.max(top, at(server.run("entities"), bloodsplitter)[1]);
            }
            assertTrue(top > 67, "climbs the wall: " + top);
            // The face payload must reach Steve at some point in those 100 ticks.
            assertTrue(out.toString().contains(FMM + "bloodsplitter_face to Steve: FaceStolenPayload"), out.toString());
        }
    }
}
