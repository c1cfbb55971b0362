/*
 * Drives a server Host through console commands, reads its printed text with regexes, and checks
 * Lootoad dialogue, barters, gifts, catches, held items, satchel contents and cooldowns. Each
 * server test starts over a fresh directory and first rewrites the shared config file through
 * config(), so no test inherits another's cobblemon settings. Entity ids come back from spawn()
 * and are fed to later look commands, which pick the Lootoad that interact, attack, capture and
 * the satchel command act on. One test also drives LootoadReputationPersistentState directly, for
 * clamping, its changed flag and a save and load round trip.
 */
package net.nortetia.mythicalmonstrosities.lootoad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2487;
import net.nortetia.mythicalmonstrosities.cobblemon.LootoadReputationPersistentState;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

// The Lootoad jobs T1-T4 through the server start and its console, then the rules they rest on.
class LootoadTest {
    /**
     * The same config file name the lunar tests write, which is why it is deleted once this class
     * is done.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("faismythicalmonstrosities.json");
    /**
     * Group 1 is the numeric entity id after the species name, as in "[spawn] Lootoad#12".
     */
    private static final Pattern SPAWNED = Pattern.compile("\\[spawn\\] \\w+#(\\d+)");
    /**
     * Group 1 is the dialogue's pool with any _alt or _alt2 suffix split off by the lazy match, so
     * variants of one pool share group 1 while the whole match differs. Group 3 is the first
     * option; the greedy ".*" makes group 4 the last option on that line.
     */
    private static final Pattern DIALOGUE = Pattern.compile("faismythicalmonstrosities:(lootoad_\\w+?)(_alt2?)? page greeting: .*\\| options: (\\w+) \\(.*, (\\w+) \\(");

    @AfterAll
    static void defaultConfigForTheNextClass() throws Exception {
        Files.deleteIfExists(CONFIG);
    }

    // Overrides of the config's "cobblemon" section, applied the way an admin does: edit the file, reload it.
    private static void config(Host server, String cobblemon) throws Exception {
        // The write replaces the whole file, so keys left out of a call are absent from it, and
        // the reload command applies it to the running server.
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, "{\"cobblemon\": {" + cobblemon + "}}");
        server.run("bloodmoon reload_config");
    }

    private static int spawn(Host server, String properties) throws Exception {
        // Fails with the command's full output when no spawn line is printed, rather than
        // returning a wrong id.
        String out = server.run("pokespawn " + properties);
        Matcher m = SPAWNED.matcher(out);
        assertTrue(m.find(), out);
        return Integer.parseInt(m.group(1));
    }

    /**
     * Concatenates the outputs of every run, so a caller can look for a message that may appear
     * after any one of them.
     */
    private static String repeat(Host server, int times, String line) throws Exception {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < times; i++) out.append(server.run(line));
        return out.toString();
    }

    private static Matcher dialogue(String out) {
        Matcher m = DIALOGUE.matcher(out);
        assertTrue(m.find(), out);
        return m;
    }

    private static int count(String out, String needle) {
        // Counts non-overlapping matches: the limit of -1 keeps trailing empty pieces, so a needle
        // at the very end still counts, e.g. "a#b#" splits into three pieces, giving 2.
        // Pattern.quote keeps "]" and "#" literal.
        return out.split(Pattern.quote(needle), -1).length - 1;
    }

    @Test
    void t1RightClickOpensRotatingDialoguesWhoseAnswersMoveReputation() throws Exception {
        try (Host server = Host.server(Host.freshDir("lootoad-t1"))) {
            // Threshold 4 is reached on the second interaction: 1 from the first interact, plus 2
            // for the happy answer, plus 1 more.
            config(server, "\"lootoadGiftReputationThreshold\": 4");
            server.run("join Steve op");
            int wild = spawn(server, "lootoad at 3 64 0");
            server.run("look Steve " + wild);
            Matcher first = dialogue(server.run("interact Steve"));  // reputation 1
            assertTrue(first.group(1).startsWith("lootoad_wild_interaction"), first.group());
            String happy = server.run("answer Steve " + first.group(3));  // +2
            assertTrue(happy.contains("#" + wild + ": happy"), happy);
            // At 3 the reputation is still one short of the threshold, so no trust advancement
            // yet.
            assertFalse(happy.contains("lootoad_trust"), happy);
            String second = server.run("interact Steve");  // reputation 4: trust
            assertTrue(second.contains("[advancement] Steve has made the advancement [faismythicalmonstrosities:mythical_monstrosities/lootoad_trust]"), second);
            Matcher next = dialogue(second);
            // The last option is the one that saddens the Lootoad and closes the dialogue.
            String sad = server.run("answer Steve " + next.group(4));
            assertTrue(sad.contains("#" + wild + ": sad") && sad.contains("closed"), sad);
            Matcher third = dialogue(server.run("interact Steve"));
            // one personality's pool, rotating without repeats
            assertEquals(first.group(1), next.group(1));
            assertEquals(first.group(1), third.group(1));
            // Three pairwise different full matches show no variant came up twice in three
            // interactions.
            assertNotEquals(first.group(), next.group());
            assertNotEquals(next.group(), third.group());
            assertNotEquals(first.group(), third.group());

            // An owned Lootoad first answers with its catch dialogue, then with the owned pool.
            int owned = spawn(server, "lootoad owner Steve");
            server.run("look Steve " + owned);
            assertTrue(dialogue(server.run("interact Steve")).group(1).startsWith("lootoad_caught_interaction"));
            assertTrue(dialogue(server.run("interact Steve")).group(1).startsWith("lootoad_owned_interaction"));
        }
    }

    @Test
    void t2BarterAttackDamageEasyCatchAndHeldItems() throws Exception {
        try (Host server = Host.server(Host.freshDir("lootoad-t2"))) {
            // Gift chances of 0 keep gifts out of the item counts below, and a moon bonus chance
            // of 1 makes the Blue Moon extra certain.
            config(server, "\"lootoadGiftReputationThreshold\": 3, \"lootoadEasyCatchReputationThreshold\": 3, \"lootoadGiftChanceLow\": 0,"
                    + " \"lootoadGiftChanceHigh\": 0, \"lootoadMoonBonusChanceBase\": 1");
            server.run("join Steve op", "time set 0");
            int trader = spawn(server, "lootoad at 3 64 0");
            server.run("look Steve " + trader, "give Steve minecraft:red_mushroom");
            // The mushroom is taken by the barter; the next tick shows it in satchel slot 0 and
            // one of four trade results dropped.
            assertTrue(server.run("interact Steve").contains("#" + trader + ": item_acquire_slow"));
            assertTrue(server.run("tick").contains("Items={0={id=minecraft:red_mushroom, count=1}}"));
            assertTrue(server.run("entities").matches("(?s).*\\] 1 (cobblemon:relic_coin|minecraft:danger_pottery_sherd|minecraft:nautilus_shell|minecraft:slime_ball)#.*"));

            repeat(server, 3, "interact Steve");  // empty hand: reputation 3, the easy catch
            // At reputation 3, the easy-catch threshold, each of three new wild Lootoads is caught
            // on the first throw.
            for (int i = 0; i < 3; i++) {
                server.run("look Steve " + spawn(server, "lootoad at 6 64 " + i));
                assertTrue(server.run("capture Steve cobblemon:poke_ball").contains("[capture] caught"));
            }

            int moon = spawn(server, "lootoad at 3 64 6");
            server.run("time set 14000", "lunar start blue_moon", "look Steve " + moon, "give Steve minecraft:kelp");
            server.run("interact Steve");  // kelp -> prismarine shard, and the Blue Moon bonus item
            String drops = server.run("entities", "lunar stop");
            int shards = count(drops, "] 1 minecraft:prismarine_shard#");
            assertTrue(shards > 0, drops);
            // The trade's shard plus one bonus item make exactly 2, e.g. a shard and a sea pickle,
            // or two shards.
            assertEquals(2, shards + count(drops, "minecraft:prismarine_crystals#") + count(drops, "minecraft:sea_pickle#") + count(drops, "cobblemon:mystic_water#"), drops);

            server.run("look Steve " + trader);
            // The attacked trader flees, and ten ticks later it is no longer at its spawn point.
            assertTrue(server.run("attack Steve").contains("#" + trader + ": flee"));
            server.run("tick 10");
            assertFalse(server.run("entities").contains("Lootoad#" + trader + " in overworld at 3.00 64.00 0.00"));
            int burnt = spawn(server, "lootoad at 10 64 0");
            // Lava on its own block hurts it with no attack command, and that alone triggers the
            // flee.
            server.run("setblock 10 64 0 minecraft:lava");
            assertTrue(server.run("tick 2").contains("#" + burnt + ": flee"));  // damage alone, through the mixin

            int owned = spawn(server, "lootoad owner Steve");
            server.run("look Steve " + owned, "give Steve minecraft:gold_nugget");
            // The owned Lootoad takes the nugget as its held item and reacts as it does to a
            // barter.
            String held = server.run("helditem Steve");
            assertTrue(held.contains("#" + owned + ": item_acquire_slow") && held.contains("holding 1 minecraft:gold_nugget"), held);

            String spawns = "";
            // Sixty wild spawns give many chances for at least one to come with a held item from
            // either namespace.
            for (int i = 0; i < 60; i++) spawns += server.run("pokespawn lootoad at " + i + " 64 -20");
            assertTrue(spawns.matches("(?s).*holding 1 (faismythicalmonstrosities|cobblemon):\\w+.*"), spawns);
        }
    }

    @Test
    void t3SatchelCommandAnswersAndTheSatchelStaysWithThePokemon() throws Exception {
        try (Host server = Host.server(Host.freshDir("lootoad-t3"))) {
            config(server, "\"lootoadGiftReputationThreshold\": 1, \"lootoadEasyCatchReputationThreshold\": 1");
            server.run("join Steve op");
            // From the console the command is not found, while the same words run as Steve get an
            // answer.
            assertTrue(server.run("lootoad satchel").contains("Unknown command"));
            assertTrue(server.run("as Steve lootoad satchel").contains("Look at your Lootoad and run /lootoad satchel."));
            server.run("look Steve " + spawn(server, "umbreon at 3 64 0"));
            // Without the satchel argument the command still checks that the looked-at Pokémon is
            // a Lootoad.
            assertTrue(server.run("as Steve lootoad").contains("You're not looking at a Lootoad."));
            int toad = spawn(server, "lootoad at 3 64 -2");
            server.run("look Steve " + toad);
            assertTrue(server.run("as Steve lootoad satchel").contains("You can only open satchels from Lootoads you own."));
            server.run("interact Steve", "give Steve minecraft:red_mushroom");  // reputation 1, then a barter fills a slot
            // With thresholds of 1 the first interact reaches both; the second barters the
            // mushroom, the capture then succeeds, and a tick lets the satchel fill.
            server.run("interact Steve", "capture Steve cobblemon:poke_ball", "tick");
            String sent = server.run("sendout Steve 0");
            // The sent-out Lootoad still holds the mushroom, so the satchel travels with the
            // Pokémon through the catch.
            assertTrue(sent.contains("Items={0={id=minecraft:red_mushroom, count=1}}"), sent);
            // Takes the new entity id from the send-out line, since a sent-out Pokémon gets a new
            // id.
            server.run("look Steve " + Integer.parseInt(sent.replaceAll("(?s).*sends out Lootoad#(\\d+).*", "$1")));
            assertTrue(server.run("as Steve lootoad satchel").contains("[screen -> Steve] Lootoad Satchel: generic_9x1 [0: 1 minecraft:red_mushroom]"));
            server.run("give Steve minecraft:nether_star", "drop Steve", "tp Steve 30 64 30");  // pulled in while the satchel is open
            String pulled = "";
            // Polls up to 30 times 40 ticks, 1200 ticks in all, until the star reaches slot 1.
            for (int i = 0; i < 30 && !pulled.contains("1={id=minecraft:nether_star"); i++) pulled = server.run("tick 40");
            // Moving slot 0 to slot 4 leaves the star in 1 and the mushroom in 4.
            String moved = server.run("tp Steve 0.5 64 0.5", "slot Steve 0 4");
            assertTrue(moved.contains("generic_9x1 [1: 1 minecraft:nether_star, 4: 1 minecraft:red_mushroom]"), moved);
        }
    }

    @Test
    void t4WorldTickFindsPullsFishesPlaysAndStealsAndSyncsTheSatchel() throws Exception {
        try (Host server = Host.server(Host.freshDir("lootoad-t4"))) {
            // Only gold nuggets can be passive finds, so a nugget anywhere in the output marks
            // one.
            config(server, "\"lootoadPassiveFindItemIds\": [\"minecraft:gold_nugget\"]");
            // Alex joins only to receive the satchel sync; the water block is for fishing and the
            // age 3 bush holds ripe berries.
            server.run("join Steve op", "join Alex", "time set 0", "setblock 5 63 0 minecraft:water", "setblock 4 64 10 minecraft:sweet_berry_bush age=3");
            int fisher = spawn(server, "lootoad owner Steve");
            // Handing over the rod through helditem lets the owned Lootoad fish.
            server.run("look Steve " + fisher, "give Steve minecraft:fishing_rod", "helditem Steve");
            int player = spawn(server, "lootoad at 3 64 8 owner Steve");
            server.run("look Steve " + player, "give Steve faismythicalmonstrosities:harpy_lyre", "helditem Steve");
            // Drops five nether stars beside the lyre player and walks away, so its pull has
            // something to take.
            server.run("tp Steve 1 64 8", "look Steve " + player, "give Steve minecraft:nether_star 5", "drop Steve", "tp Steve 30 64 30");
            for (int i = 0; i < 20; i++) spawn(server, "lootoad at " + i + " 64 -12");
            // Each check gives a short label, since the day's output is too long to print on
            // failure.
            String day = server.run("tick 12000");
            assertTrue(day.contains("#" + fisher + ": fishing"), "fishing");
            assertTrue(day.contains("#" + player + ": happy"), "lyre");
            assertTrue(day.contains("id=minecraft:gold_nugget"), "passive find");
            assertTrue(day.contains("lootoad_bag_inventory to Steve") && day.contains("lootoad_bag_inventory to Alex"), "sync");
            // The bush dropping from age 3 to 1 matches the sweet berries found in the satchel
            // below.
            assertTrue(server.run("block 4 64 10").contains("age=1"));

            server.run("tp Steve 1 64 4", "look Steve " + player);
            String bag = server.run("as Steve lootoad satchel");
            assertTrue(bag.contains("5 minecraft:nether_star") && bag.contains("1 minecraft:sweet_berries"), bag);
            server.run("tp Steve 0.5 64 0.5", "look Steve " + fisher);
            assertTrue(server.run("as Steve lootoad satchel").matches("(?s).*: \\d+ minecraft:(cod|salmon|kelp|nautilus_shell).*"));

            String cast = "";
            // Polls up to 100 times 40 ticks until the fisher casts again.
            for (int i = 0; i < 100 && !cast.contains("#" + fisher + ": fishing"); i++) cast = server.run("tick 40");
            server.run("helditem Steve");  // takes the rod back while the bobber is out
            assertTrue(server.run("tick 2").contains("#" + fisher + ": sad"));
        }
    }

    @Test
    void reputationClampsAndItsThresholdsGateTrustGiftsTheirCooldownsAndTheEasyCatch() throws Exception {
        LootoadReputationPersistentState state = new LootoadReputationPersistentState();
        UUID player = UUID.randomUUID();
        // Clamped into the range -100 to 200 passed in: 500 gives 200.
        assertEquals(200, state.addReputation(player, 500, -100, 200));
        // After method_78(false), adding 1 at the cap of 200 changes nothing and leaves method_79
        // false; dropping to -100 makes it true.
        state.method_78(false);
        assertEquals(200, state.addReputation(player, 1, -100, 200));
        assertFalse(state.method_79(), "unchanged reputation is not saved again");
        assertEquals(-100, state.addReputation(player, -1000, -100, 200));
        assertTrue(state.method_79());
        // Writes the state into a new class_2487 and reads it back, so the clamped -100 must
        // survive the round trip.
        class_2487 saved = state.method_75(new class_2487(), null);
        assertEquals(-100, LootoadReputationPersistentState.createFromNbt(saved, null).getReputation(player));

        try (Host server = Host.server(Host.freshDir("lootoad-reputation"))) {
            // Chances of 1 make every gift depend only on threshold and cooldown: 100 ticks at the
            // low tier and 50 at the high one.
            config(server, "\"lootoadGiftReputationThreshold\": 3, \"lootoadEasyCatchReputationThreshold\": 5, \"lootoadGiftChanceLow\": 1,"
                    + " \"lootoadGiftChanceHigh\": 1, \"lootoadGiftCooldownTicksLow\": 100, \"lootoadGiftCooldownTicksHigh\": 50");
            server.run("join Steve op", "join Alex");
            int toad = spawn(server, "lootoad at 3 64 0");
            server.run("look Steve " + toad, "look Alex " + toad);
            String gift = "#" + toad + ": happy";
            String below = repeat(server, 2, "interact Steve");
            assertFalse(below.contains("lootoad_trust") || below.contains(gift), below);
            String at = server.run("interact Steve");  // 3: trust and a low-tier gift
            assertTrue(at.contains("lootoad_trust") && at.contains(gift), at);
            assertFalse(server.run("interact Steve").contains(gift));  // 4
            server.run("tick 99");
            // 99 ticks after the low-tier gift is one short of its 100-tick cooldown; one more
            // tick lets the next one through.
            assertFalse(server.run("interact Steve").contains(gift));  // 5, 99 ticks after the gift
            server.run("tick 1");
            assertTrue(server.run("interact Steve").contains(gift));  // 6: high tier
            server.run("tick 49");
            // The high-tier cooldown works the same way: 49 ticks refuse, 50 allow.
            assertFalse(server.run("interact Steve").contains(gift));
            server.run("tick 1");
            assertTrue(server.run("interact Steve").contains(gift));
            // The three gifts, at interactions 3, 6 and 8, each drop one item from the gift list.
            assertTrue(server.run("entities").matches("(?s)(.*\\] 1 minecraft:(slime_ball|clay_ball|prismarine_shard|gold_nugget|nautilus_shell|mangrove_propagule|moss_block)#.*){3}"));
            // Steve has interacted eight times, past the easy-catch threshold of 5, so each catch
            // succeeds.
            for (int i = 0; i < 3; i++) {
                server.run("look Steve " + spawn(server, "lootoad at 6 64 " + i));
                assertTrue(server.run("capture Steve cobblemon:poke_ball").contains("[capture] caught"));
            }

            repeat(server, 9, "attack Alex");  // -108, held at -100
            // From the floor of -100, 102 interactions reach 2, still under 3; the 103rd reaches
            // trust. Unclamped, -108 would need 111.
            assertFalse(repeat(server, 102, "interact Alex").contains("lootoad_trust"));
            assertTrue(server.run("interact Alex").contains("[advancement] Alex has made the advancement"));
        }
    }

    @Test
    void tradesUnlockByReputationAndEveryUnlockedTradeCanComeUp() throws Exception {
        try (Host server = Host.server(Host.freshDir("lootoad-trades"))) {
            config(server, "\"lootoadGiftChanceLow\": 0, \"lootoadGiftChanceHigh\": 0");
            server.run("join Steve op");
            int toad = spawn(server, "lootoad at 3 64 0");
            server.run("look Steve " + toad, "give Steve minecraft:echo_shard");
            // The shard stays in hand when no unlocked trade takes it.
            assertTrue(server.run("interact Steve").contains("#" + toad + ": sad"));  // both echo shard trades are locked
            assertTrue(server.run("player Steve").contains("holding 1 minecraft:echo_shard"));
            // Dropping the shard makes the following interacts empty-handed, which only builds
            // reputation.
            server.run("drop Steve");
            repeat(server, 25, "interact Steve");
            for (int i = 0; i < 3; i++) {
                // Reputation belongs to the player, so new Lootoads trade at the level built with
                // the first.
                server.run("look Steve " + spawn(server, "lootoad at " + (4 + i) + " 64 4"), "give Steve minecraft:echo_shard", "interact Steve");
            }
            String respected = server.run("entities");
            assertEquals(3, count(respected, "cobblemon:dawn_stone#"), respected);
            assertEquals(0, count(respected, "cobblemon:dusk_stone#"), respected);
            server.run("look Steve " + toad);
            repeat(server, 45, "interact Steve");  // 70
            for (int i = 0; i < 16; i++) {
                server.run("look Steve " + spawn(server, "lootoad at " + (4 + i) + " 64 8"), "give Steve minecraft:echo_shard", "interact Steve");
            }
            String trusted = server.run("entities");
            // 3 earlier trades plus 16 now give 19 stones; dusk stones appearing and dawn stones
            // passing 3 show both trades can come up.
            assertEquals(19, count(trusted, "cobblemon:dawn_stone#") + count(trusted, "cobblemon:dusk_stone#"), trusted);
            assertTrue(count(trusted, "cobblemon:dawn_stone#") > 3 && count(trusted, "cobblemon:dusk_stone#") > 0, trusted);
        }
    }

    @Test
    void barterCooldownShrinksWithReputationDownToItsFloor() throws Exception {
        try (Host server = Host.server(Host.freshDir("lootoad-cooldowns"))) {
            config(server, "\"lootoadGiftChanceLow\": 0, \"lootoadGiftChanceHigh\": 0");
            server.run("join Steve op");
            String traded = ": item_acquire_slow";
            // The tiers build on each other, since reputation is Steve's rather than each
            // Lootoad's, so the last tier adds none and stays trusted.
            int[][] tiers = {{0, 5600}, {30, 4480}, {55, 3360}, {0, 1200}};  // reputation to add; red mushroom's 5600 x1, x0.8, x0.6
            for (int[] tier : tiers) {
                if (tier[1] == 1200) {  // 5600 x0.1 is raised to the trusted floor
                    config(server, "\"lootoadGiftChanceLow\": 0, \"lootoadGiftChanceHigh\": 0, \"lootoadRespectedCooldownMultiplier\": 0.1,"
                            + " \"lootoadTrustedCooldownMultiplier\": 0.1");
                }
                server.run("look Steve " + spawn(server, "lootoad at 3 64 " + tier[1] / 1000));  // cooldowns are each Lootoad's own
                repeat(server, tier[0], "interact Steve");
                // Two mushrooms: one for the first trade and one for the retry after the cooldown.
                server.run("time set 0", "give Steve minecraft:red_mushroom 2");
                assertTrue(server.run("interact Steve").contains(traded));
                // One tick short of the cooldown is refused and the exact tick accepted, e.g. 5599
                // ticks, then 1 more for 5600.
                server.run("tick " + (tier[1] - 1));
                assertFalse(server.run("interact Steve").contains(traded), "cooldown " + tier[1]);
                server.run("tick");
                assertTrue(server.run("interact Steve").contains(traded), "cooldown " + tier[1]);
            }
        }
    }

    @Test
    void satchelMergesIntoPartStacksAndRefusesWhatDoesNotFit() throws Exception {
        try (Host server = Host.server(Host.freshDir("lootoad-satchel"))) {
            config(server, "\"lootoadPassiveFindItemIds\": [\"minecraft:nether_star\"]");  // a find (from tick 400) only tops up
            server.run("join Steve op");
            int toad = spawn(server, "lootoad owner Steve");
            server.run("look Steve " + toad, "interact Steve");  // the first owned right-click is the catch dialogue
            // 60 fill slot 0; 10 more top it up to 64, putting 6 into slot 1; seven 64s bring 518
            // in all, so slots 0 to 7 hold 512 and slot 8 at least 6, plus any finds.
            String[][] throwsAndSatchel = {
                    {"60", "Items={0={id=minecraft:nether_star, count=60}}"},
                    {"10", "Items={0={id=minecraft:nether_star, count=64}, 1={id=minecraft:nether_star, count=6}}"},
                    {"64 64 64 64 64 64 64", "7={id=minecraft:nether_star, count=64}, 8={id=minecraft:nether_star, count="}};
            for (String[] step : throwsAndSatchel) {
                server.run("tp Steve 0.5 64 0.5", "look Steve " + toad);
                for (String n : step[0].split(" ")) server.run("give Steve minecraft:nether_star " + n, "drop Steve");
                server.run("tp Steve 30 64 30");
                String pulled = "";
                for (int i = 0; i < 30 && !pulled.contains(step[1]); i++) pulled = server.run("tick 40");
                assertTrue(pulled.contains(step[1]), pulled);
            }
            // At most 58 of the nine slots' 576 remain, so part of a fresh 64 stays on the ground.
            server.run("tp Steve 0.5 64 0.5", "look Steve " + toad, "give Steve minecraft:nether_star 64", "drop Steve", "tp Steve 30 64 30", "tick 200");
            Matcher rest = Pattern.compile("] (\\d+) minecraft:nether_star#").matcher(server.run("entities"));
            assertTrue(rest.find() && Integer.parseInt(rest.group(1)) < 64, "a stack that only partly fits tops up the last slot, the rest stays");
            server.run("tp Steve 2.5 64 5", "look Steve " + toad, "give Steve minecraft:red_mushroom");
            // With the satchel full, the barter is refused and the mushroom stays in hand.
            assertFalse(server.run("interact Steve").contains(": item_acquire_slow"));
            assertTrue(server.run("player Steve").contains("holding 1 minecraft:red_mushroom"));
            assertTrue(server.run("as Steve lootoad satchel").contains("0: 64 minecraft:nether_star, 1: 64 minecraft:nether_star"));
        }
    }
}
