/*
 * Runs the Blood Moon jobs end to end on a console-driven Host server and checks its text output.
 * Each test may write the mod's settings and spawn-table JSON into the config directory, then
 * start builds a fresh world, reloads the Blood Moon config so the files are read, and sets night
 * before the test joins players, issues commands and ticks. Helpers parse the "entities" and
 * "player" listings into Mob records by regex, so assertions depend on that exact output format.
 * Both files are deleted before each test and after the class, so a test that writes none runs on
 * the defaults; each server closes through try-with-resources.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The Blood Moon jobs (B1-B6) run from the server console, then the rules they rest on.
class BloodMoonServerTest {
    /**
     * Fabric's config directory; the mod's settings and spawn-table files are read from it on
     * reload.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir();
    private static final Path SETTINGS = CONFIG.resolve("faismythicalmonstrosities.json");
    private static final Path TABLE = CONFIG.resolve("faismythicalmonstrosities_blood_moon_spawns.json");
    // Spawning every second, certain, 20-30 blocks from the player.
    private static final String FAST = "\"tickInterval\": 20, \"minSpawnChancePerPlayer\": 1, \"maxSpawnChancePerPlayer\": 1, "
            + "\"minSpawnRadius\": 20, \"maxSpawnRadius\": 30";
    /**
     * The only entry has weight 0, so no ambient spawn interferes with Pokémon placed by command.
     */
    private static final String NO_SPAWNS = "[{\"species\": \"cobblemon:lunatone\", \"weight\": 0}]";
    /**
     * Only Lunatone at a fixed level 30, so counts by name are exact.
     */
    private static final String LUNATONES = "[{\"species\": \"cobblemon:lunatone\", \"weight\": 1, \"minLevel\": 30, \"maxLevel\": 30}]";
    /**
     * One entity or player listing line in the Overworld: group 1 name, 2 id, 3 x, 4 z (the y
     * between them is skipped), 5 health.
     */
    private static final Pattern MOB = Pattern.compile("\\[(?:entity|player)] (\\w+)#(\\d+) in overworld at (\\S+) \\S+ (\\S+) health (\\S+)");

    /**
     * One parsed listing line; the whole line is kept for assertion messages.
     */
    private record Mob(String name, int id, double x, double z, float health, String line) { }

    @BeforeEach
    void defaults() throws Exception {
        // Removing both files makes a test run on defaults unless start writes new ones.
        Files.deleteIfExists(SETTINGS);
        Files.deleteIfExists(TABLE);
    }

    @AfterAll
    static void cleanUp() throws Exception {
        Files.deleteIfExists(SETTINGS);
        Files.deleteIfExists(TABLE);
    }

    // A fresh world at night with these Blood Moon settings and spawn table (null: the defaults).
    private static Host start(String name, String bloodMoon, String table) throws Exception {
        Files.createDirectories(CONFIG);
        // Only the bloodMoon block is written, wrapped as {"bloodMoon": {...}}, so callers pass
        // bare comma-separated JSON members.
        if (bloodMoon != null) Files.writeString(SETTINGS, "{\"bloodMoon\": {" + bloodMoon + "}}");
        if (table != null) Files.writeString(TABLE, table);
        Host server = Host.server(Host.freshDir(name));
        // The reload must come after the files are written so the new world reads them; time 14000
        // is night.
        server.run("bloodmoon reload", "time set 14000");
        return server;
    }

    private static List<Mob> mobs(Host server, String lines) throws Exception {
        List<Mob> mobs = new ArrayList<>();
        // Lines that do not match MOB are skipped.
        for (String line : server.run(lines).split("\n")) {
            Matcher m = MOB.matcher(line);
            if (m.find()) mobs.add(new Mob(m.group(1), Integer.parseInt(m.group(2)), Double.parseDouble(m.group(3)),
                    Double.parseDouble(m.group(4)), Float.parseFloat(m.group(5)), line));
        }
        return mobs;
    }

    private static long count(Host server, String name) throws Exception {
        // Counts every entity of that name, e.g. all Lunatones together.
        return mobs(server, "entities").stream().filter(m -> m.name.equals(name)).count();
    }

    private static Mob mob(Host server, int id) throws Exception {
        // orElseThrow fails the test if the id is no longer listed.
        return mobs(server, "entities").stream().filter(m -> m.id == id).findFirst().orElseThrow();
    }

    private static float health(Host server, String player) throws Exception {
        // Takes the first matching line of the player's output as that player's health.
        return mobs(server, "player " + player).get(0).health;
    }

    private static List<Integer> ids(String out, String name) {
        List<Integer> ids = new ArrayList<>();
        // Finds every "name#id" in order; the name goes into the regex unescaped. The assertion
        // fails with the whole output if none is found, so get(0) in id always has an element.
        Matcher m = Pattern.compile(name + "#(\\d+)").matcher(out);
        while (m.find()) ids.add(Integer.parseInt(m.group(1)));
        assertFalse(ids.isEmpty(), out);
        return ids;
    }

    private static int id(String out, String name) {
        return ids(out, name).get(0);
    }

    // Bloodstone stacks lying in the world: entity id -> count.
    private static Map<Integer, Integer> bloodstones(Host server) throws Exception {
        Map<Integer, Integer> stacks = new LinkedHashMap<>();
        // Each match gives the stack count before the id; the map keeps listing order.
        Matcher m = Pattern.compile("(\\d+) faismythicalmonstrosities:bloodstone#(\\d+)").matcher(server.run("entities"));
        while (m.find()) stacks.put(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
        return stacks;
    }

    @Test
    void b1BloodmoonCommands() throws Exception {
        try (Host server = start("bm-commands", null, null)) {
            // Steve joins as operator and Alex without, so the "Unknown command" check shows
            // bloodmoon needs operator rights.
            server.run("join Steve op", "join Alex");
            String info = server.run("bloodmoon");
            assertTrue(info.contains("No active lunar event.") && info.contains("Tracked blood moon minibosses: 0."), info);
            assertTrue(server.run("as Alex bloodmoon info").contains("Unknown command"));
            String started = server.run("bloodmoon start");
            assertTrue(started.contains("Lunar event forced: blood_moon") && started.contains("[actionbar -> Steve] A Blood Moon rises..."), started);
            // 5m 0s is the default event length.
            assertTrue(server.run("bloodmoon info").contains("Lunar event active, 5m 0s remaining."));
            // The data pack's default table has nine entries; one of them is the Ursaluna miniboss
            // listed below.
            assertTrue(server.run("bloodmoon reload").contains("Blood moon config and spawn table reloaded. Entries: 9. Refreshed minibosses: 0."));
            assertTrue(server.run("bloodmoon reload_config").contains("Blood moon config reloaded. Refreshed minibosses: 0."));
            assertTrue(server.run("bloodmoon reload_spawns").contains("Blood moon spawn table reloaded. Entries: 9."));
            String table = server.run("bloodmoon spawn_table minibosses");
            assertTrue(table.contains("- Ursaluna species=cobblemon:ursaluna aspect=bloodmoon levels=84-88 weight=0.015 minIntensity=0.72")
                    && table.contains("Configured blood moon miniboss entries: 1."), table);
            String stopped = server.run("bloodmoon stop");
            assertTrue(stopped.contains("Lunar event stopped.") && stopped.contains("[actionbar -> Steve] The Blood Moon has set."), stopped);
            assertTrue(server.run("bloodmoon info").contains("No active lunar event."));
        }
    }

    @Test
    void b2HostilePokemonSpawnAroundPlayersFromTheTable() throws Exception {
        // The species the default table can spawn.
        Set<String> table = Set.of("Ursaluna", "Faylure", "Bloodsplitter", "Umbreon", "Zoroark", "Lunatone", "Spiritomb", "Mismagius", "Absol");
        try (Host server = start("bm-spawns", null, null)) {
            // 1200 ticks of Blood Moon on default settings around a player who joined at the
            // world's spawn.
            server.run("join Steve", "bloodmoon start", "tick 1200");
            List<Mob> spawned = mobs(server, "entities").stream().filter(m -> !m.name.equals("Steve")).toList();
            assertFalse(spawned.isEmpty());
            for (Mob m : spawned) {
                // Each spawn must be a table species lying between 18 and 33.5 blocks horizontally
                // from 0.5, 0.5.
                double distance = Math.hypot(m.x - 0.5, m.z - 0.5);
                assertTrue(table.contains(m.name) && distance > 18 && distance < 33.5, m.line);
            }
        }
    }

    @Test
    void spawnTableFilesAreSanitisedAndFallBackToTheDataPack() throws Exception {
        // Through the file the same clamps apply: weight -1 becomes 0.0, levels 0 and -5 become
        // 1-1, minIntensity 4 becomes 1.0, " MINIBOSS " still lists as a miniboss, and the blank
        // species is dropped, leaving 2 entries.
        try (Host server = start("bm-table", null, "[{\"species\": \" cobblemon:ursaluna \", \"weight\": -1, \"minLevel\": 0, \"maxLevel\": -5,"
                + " \"minIntensity\": 4, \"condition\": \" MINIBOSS \"}, {\"species\": \"\"}, {\"species\": \"cobblemon:lunatone\", \"weight\": 1}]")) {
            assertTrue(server.run("bloodmoon reload_spawns").contains("Entries: 2."));
            String listed = server.run("bloodmoon spawn_table minibosses");
            assertTrue(listed.contains("- Ursaluna species=cobblemon:ursaluna levels=1-1 weight=0.0 minIntensity=1.0"), listed);
            // Unparseable JSON and an empty array both make the reload fall back to the nine-entry
            // data pack table.
            for (String broken : List.of("{ not json", "[]")) {
                Files.writeString(TABLE, broken);
                assertTrue(server.run("bloodmoon reload_spawns").contains("Entries: 9."), broken);
            }
            // With the file gone, the reload writes it again from the data pack's default table.
            Files.delete(TABLE);
            assertTrue(server.run("bloodmoon reload_spawns").contains("Entries: 9."));
            assertTrue(Files.readString(TABLE).contains("hisuian"), "written from the data pack's default table");
        }
    }

    @Test
    void tableEntriesSpawnOnlyWhereTheirFiltersMatch() throws Exception {
        // Lunatone has no filter; every other entry has weight 100 but one filter the world fails
        // at first: y from 100, a harvest moon while a blood moon runs, intensity 0.9, moon phase
        // 4, or thunder.
        String table = "[{\"species\": \"cobblemon:lunatone\", \"weight\": 1},"
                + " {\"species\": \"cobblemon:solrock\", \"weight\": 100, \"minY\": 100},"
                + " {\"species\": \"cobblemon:absol\", \"weight\": 100, \"requiredLunarEvent\": \"harvest_moon\"},"
                + " {\"species\": \"cobblemon:mismagius\", \"weight\": 100, \"minIntensity\": 0.9},"
                + " {\"species\": \"cobblemon:spiritomb\", \"weight\": 100, \"requiredMoonPhase\": 4},"
                + " {\"species\": \"cobblemon:gardevoir\", \"weight\": 100, \"requiredWeather\": \"thunder\"}]";
        // Equal 20-tick cooldowns and caps of 50 keep spawns coming every second, so only the
        // filters decide what appears.
        String settings = FAST + ", \"minPlayerCooldownTicks\": 20, \"maxPlayerCooldownTicks\": 20, \"softPerPlayerCap\": 50,"
                + " \"hardPerPlayerCap\": 50, \"maxNearPlayer\": 50, \"minWorldCap\": 50, \"maxWorldCap\": 50";
        try (Host server = start("bm-filters", settings, table)) {
            server.run("join Steve", "bloodmoon start", "tick 200");
            assertEquals(Set.of("Steve", "Lunatone"), Set.copyOf(mobs(server, "entities").stream().map(Mob::name).toList()));
            // Thunder satisfies the Gardevoir entry, so it joins within 100 ticks while the other
            // filtered species stay absent.
            server.run("weather thunder", "tick 100");
            assertEquals(Set.of("Steve", "Lunatone", "Gardevoir"), Set.copyOf(mobs(server, "entities").stream().map(Mob::name).toList()));
        }
    }

    @Test
    void spawnCapsAndThePerPlayerCooldown() throws Exception {
        // Cooldown fixed at 100 ticks, at most 3 near a player, and a world cap of 4.
        String settings = FAST + ", \"minPlayerCooldownTicks\": 100, \"maxPlayerCooldownTicks\": 100, \"softPerPlayerCap\": 3,"
                + " \"hardPerPlayerCap\": 3, \"maxNearPlayer\": 10, \"minWorldCap\": 4, \"maxWorldCap\": 4";
        try (Host server = start("bm-caps", settings, LUNATONES)) {
            server.run("join Steve", "bloodmoon start", "tick 100");
            // The first spawn at tick 20 starts a 100-tick cooldown, so nothing more comes by tick
            // 100.
            assertEquals(1, count(server, "Lunatone"), "one spawn at tick 20, then Steve's cooldown");
            // Tick 120 ends the cooldown and brings the second.
            server.run("tick 20");
            assertEquals(2, count(server, "Lunatone"));
            // 600 more ticks would allow several spawns, but the cap near Steve stops at 3.
            server.run("tick 600");
            assertEquals(3, count(server, "Lunatone"), "hard cap near Steve");
            // Alex, 1000 blocks away, is outside Steve's cap and gets his own cooldown, so a
            // fourth spawns by him.
            server.run("join Alex", "tp Alex 1000 64 0", "tick 20");
            assertEquals(4, count(server, "Lunatone"), "Alex has his own cooldown and cap");
            // The world cap of 4 now stops further spawns though Alex is below his own cap.
            server.run("tick 400");
            assertEquals(4, count(server, "Lunatone"), "world cap");
        }
    }

    @Test
    void b3MinibossesFromTheCommandAndTheTable() throws Exception {
        try (Host server = start("bm-miniboss", null, null)) {
            server.run("join Steve op");
            // Spawned by command as the operator Steve, at level 50.
            String spawned = server.run("as Steve bloodmoon miniboss spawn ursaluna level=50");
            assertTrue(spawned.contains("Spawned blood moon miniboss: Ursaluna.")
                    && spawned.contains("[actionbar -> Steve] Ursaluna rises under the Blood Moon!"), spawned);
            // The boss bar shows the species name within the next ten ticks.
            assertTrue(server.run("tick 10").contains("[boss bar] \"Ursaluna\" (red, notched_10, 100%) shown to Steve"));
            String entities = server.run("entities");
            int boss = id(entities, "Ursaluna");
            // Resistance in the entity listing is the miniboss's aura.
            assertTrue(entities.contains("minecraft:resistance"), "aura: " + entities);
            // Looking at the boss makes it the target of the info and set_title commands run as
            // Steve.
            server.run("look Steve " + boss);
            assertTrue(server.run("as Steve bloodmoon miniboss info").contains("miniboss title=Ursaluna"));
            assertTrue(server.run("as Steve bloodmoon miniboss set_title Crimson Bear").contains("[boss bar] \"Crimson Bear\" renamed"));
            assertTrue(server.run("bloodmoon miniboss list").contains("- Crimson Bear"));
            // Config changes made by command are written to the settings file.
            assertTrue(server.run("bloodmoon miniboss config guard radius 8").contains("Updated miniboss guard radius=8."));
            assertTrue(Files.readString(SETTINGS).contains("\"minibossGuardRadius\": 8"));
            // Health 20 is rejected by the argument's 10.0 upper bound.
            assertTrue(server.run("bloodmoon miniboss config health 20").contains("Float must not be more than 10.0"));
            // Steve's 100-damage attack on the boss he looks at kills it, giving the advancement,
            // the message and the bar's removal.
            String killed = server.run("attack Steve 100");
            assertTrue(killed.contains("[advancement] Steve has made the advancement [faismythicalmonstrosities:mythical_monstrosities/blood_moon_miniboss_defeat]")
                    && killed.contains("[actionbar -> Steve] The Blood Moon miniboss has been defeated!")
                    && killed.contains("[boss bar] \"Crimson Bear\" hidden from Steve"), killed);
            assertTrue(server.run("entities").contains("faismythicalmonstrosities:blood_gemstone"));

            // From the table: the bar carries the entry's title (it kept the species name when tracked at load).
            Files.writeString(SETTINGS, "{\"bloodMoon\": {" + FAST + "}}");
            Files.writeString(TABLE, "[{\"species\": \"cobblemon:ursaluna\", \"weight\": 1, \"minLevel\": 60, \"maxLevel\": 60,"
                    + " \"condition\": \"miniboss\", \"minibossTitle\": \"Crimson Matriarch\"}]");
            // The reload reads the new files; 40 ticks at the 20-tick interval let the miniboss
            // spawn.
            String risen = server.run("bloodmoon reload", "bloodmoon start", "tick 40");
            assertTrue(risen.contains("[actionbar -> Steve] Crimson Matriarch rises under the Blood Moon!")
                    && risen.contains("[boss bar] \"Crimson Matriarch\" (red, notched_10, 100%) shown to Steve"), risen);
        }
    }

    @Test
    void minibossGuardAreaAndLavaProtection() throws Exception {
        try (Host server = start("bm-guard", null, NO_SPAWNS)) {
            // Two Lunatones: one at z 8.5 that becomes the guardian, one at 10.5, 30.5 left plain
            // for comparison.
            String out = server.run("join Steve op", "pokespawn lunatone level=60 at 0.5 64 8.5", "pokespawn lunatone level=60 at 10.5 64 30.5");
            int guardian = ids(out, "Lunatone").get(0);
            int plain = ids(out, "Lunatone").get(1);
            // Marks the guardian with a 2-block guard radius and a 6-block teleport distance
            // before the event starts.
            server.run("look Steve " + guardian, "as Steve bloodmoon miniboss mark Guardian", "bloodmoon miniboss config guard radius 2",
                    "bloodmoon miniboss config guard teleport_distance 6", "bloodmoon start", "tick 200");
            Mob kept = mob(server, guardian);
            // After 200 ticks the guardian is still between z 6 and 8.6, about 2 blocks around its
            // 8.5 center, and Steve at 0.5 is left at full health.
            assertTrue(kept.z > 6 && kept.z < 8.6, "held near its center: " + kept.line);
            assertEquals(20, health(server, "Steve"));
            // The guard center moves to 14.5 where Steve stood; Steve then goes 55 blocks away and
            // one tick later the guardian stands exactly on the new center.
            server.run("tp Steve 0.5 64 14.5", "look Steve " + guardian, "as Steve bloodmoon miniboss guard set_here", "tp Steve 0.5 64 -40.5", "tick 1");
            assertEquals(14.5, mob(server, guardian).z, 0.01, "put back at its new center");

            // Lava at the guardian's center block and under the plain Lunatone.
            server.run("setblock 0 64 14 lava", "setblock 10 64 30 lava", "tick 40");
            // Lava protection keeps the guardian at 20 health while the plain one burns.
            assertEquals(20, mob(server, guardian).health);
            assertTrue(mob(server, plain).health < 20);
            // With protection off, lava hurts the guardian as well.
            server.run("bloodmoon miniboss config lava_protection false", "tick 40");
            assertTrue(mob(server, guardian).health < 20);
        }
    }

    @Test
    void b4KillLootWithAStreakMilestone() throws Exception {
        // NO_SPAWNS, so the five spawned Lunatones are the only kills.
        try (Host server = start("bm-loot", null, NO_SPAWNS)) {
            server.run("join Steve op");
            List<Integer> ids = new ArrayList<>();
            // Five Lunatones at one spot; ids are kept in spawn order.
            for (int i = 0; i < 5; i++) ids.add(id(server.run("pokespawn lunatone level=30 at 0.5 64 10.5"), "Lunatone"));
            server.run("bloodmoon start");
            StringBuilder out = new StringBuilder();
            // No ticks pass between kills, so all five fall inside the streak window.
            for (int id : ids) out.append(server.run("look Steve " + id, "attack Steve 100"));
            assertTrue(out.toString().contains("[actionbar -> Steve] Blood Moon kill streak: 5!"), out.toString());
            // Exactly one streak message in five kills: the milestone at 5.
            assertEquals(1, out.toString().split("kill streak").length - 1);
            // The milestone stack holds 1 + 5/5 = 2 bloodstone.
            assertTrue(bloodstones(server).containsValue(2), "the milestone's 1 + 5/5 bloodstone");
        }
    }

    @Test
    void lootStreakMaths() throws Exception {
        // A milestone every 2 kills, a 40-tick window, one bloodstone at a 0.5 chance that the
        // streak multiplier can raise, and every other loot source off.
        String settings = "\"streakMilestoneInterval\": 2, \"lootStreakWindowTicks\": 40, \"bloodstoneDropChance\": 0.5,"
                + " \"bloodstoneDropMin\": 1, \"bloodstoneDropMax\": 1, \"lootStreakBonusPerKill\": 1, \"lootStreakMaxBonusMultiplier\": 2,"
                + " \"repeatSpeciesPenaltyPerKill\": 0, \"bloodGemstoneDropChance\": 0, \"bloodMoonBoonChance\": 0, \"taggedLootBaseChance\": 0";
        try (Host server = start("bm-streak", settings, NO_SPAWNS)) {
            server.run("join Steve op");
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < 6; i++) ids.add(id(server.run("pokespawn lunatone level=30 at 0.5 64 10.5"), "Lunatone"));
            server.run("bloodmoon start");
            List<String> messages = new ArrayList<>();
            List<List<Integer>> drops = new ArrayList<>();
            for (int kill = 0; kill < 6; kill++) {
                // 41 ticks exceed the 40-tick window, so the third kill starts a new streak.
                if (kill == 2) server.run("tick 41");  // the streak window passes
                Map<Integer, Integer> before = bloodstones(server);
                String out = server.run("look Steve " + ids.get(kill), "attack Steve 100");
                Matcher m = Pattern.compile("kill streak: (\\d+)!").matcher(out);
                messages.add(m.find() ? m.group(1) : "-");
                Map<Integer, Integer> after = bloodstones(server);
                // Dropping the stack ids seen before leaves only the stacks this kill dropped.
                after.keySet().removeAll(before.keySet());
                drops.add(List.copyOf(after.values()));
            }
            // Kills 1 and 2 reach a milestone at 2; the break resets the streak, and kills 3 to 6
            // reach 2 and 4 again.
            assertEquals(List.of("-", "2", "-", "2", "-", "4"), messages);
            // From a streak's second kill the drop multiplier (x2) makes the 0.5 bloodstone chance certain; the drop holds
            // 1 + streak/2 bloodstone, and a milestone (every 2nd kill) adds a stack of 1 + streak/2.
            assertEquals(List.of(2, 2), drops.get(1));
            assertEquals(List.of(2, 2), drops.get(3));
            // Streak 3: integer division gives 1 + 3/2 = 2, and 3 is no milestone, so one stack.
            assertEquals(List.of(2), drops.get(4));
            // Streak 4: 1 + 4/2 = 3 for the drop and the milestone alike.
            assertEquals(List.of(3, 3), drops.get(5));
        }
    }

    @Test
    void b5BloodblightFromAWildMinibossStacksToTwo() throws Exception {
        try (Host server = start("bm-bloodblight", null, NO_SPAWNS)) {
            // Steve is 2 blocks from an Ursaluna; Alex is 100 blocks away, 2 blocks from a plain
            // Lunatone.
            String out = server.run("join Steve op", "join Alex", "tp Alex 100 64 0",
                    "pokespawn ursaluna level=60 at 0.5 64 2.5", "pokespawn lunatone level=30 at 100.5 64 2.5");
            // Marking the looked-at Ursaluna makes it a wild miniboss during the Blood Moon.
            server.run("look Steve " + id(out, "Ursaluna"), "as Steve bloodmoon miniboss mark Crimson Matriarch", "bloodmoon start");
            // Every 20 ticks Steve's effect listing shows x1, then x2, then x3, and x3 holds after
            // that.
            for (String amplifier : List.of("x1", "x2", "x3", "x3")) {
                server.run("tick 20");
                assertTrue(server.run("player Steve").contains("faismythicalmonstrosities:bloodblight " + amplifier), amplifier);
            }
            String alex = server.run("player Alex");
            // Alex is hurt by the plain Lunatone yet gets no bloodblight.
            assertTrue(health(server, "Alex") < 20 && !alex.contains("bloodblight"), alex);
        }
    }

    @Test
    void b6PokemonTurnOnSurvivalPlayersOnlyDuringABloodMoon() throws Exception {
        try (Host server = start("bm-aggression", null, NO_SPAWNS)) {
            // Three players 100 blocks apart, each 3 blocks from a Lunatone; Steve is in creative
            // and Bob also has a Gardevoir to battle.
            String out = server.run("join Steve", "join Alex", "join Bob", "gamemode creative Steve", "tp Alex 100 64 0", "tp Bob 200 64 0",
                    "pokespawn lunatone level=30 at 3.5 64 0.5", "pokespawn lunatone level=30 at 103.5 64 0.5",
                    "pokespawn lunatone level=30 at 203.5 64 0.5", "pokespawn gardevoir level=30 at 208.5 64 0.5");
            // Bob battles the Gardevoir; 60 ticks without a Blood Moon leave Alex unhurt.
            server.run("look Bob " + id(out, "Gardevoir"), "battle Bob", "tick 60");
            assertEquals(20, health(server, "Alex"), "no Blood Moon");
            // During the Blood Moon only Alex, in survival and out of battle, is attacked.
            server.run("bloodmoon start", "tick 60");
            assertEquals(20, health(server, "Steve"), "creative");
            assertTrue(health(server, "Alex") < 20);
            assertEquals(20, health(server, "Bob"), "in a battle");
            // Ending Bob's battle by fleeing makes him a target again.
            server.run("battle end Bob flee", "tick 60");
            assertTrue(health(server, "Bob") < 20);
        }
    }
}
