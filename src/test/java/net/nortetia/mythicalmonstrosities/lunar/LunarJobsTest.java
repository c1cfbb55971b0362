/*
 * Checks lunar events, shooting stars and Selyn from the server console. Each server comes from
 * server(), which writes a "lunarEvents" config section before the start, so settings apply from
 * boot with no reload. Tests check messages, the payloads sent to each player and advancements in
 * the printed output. Several reuse one directory across two or three server starts, to show that
 * event end times, warnings, cooldowns and Selyn timers are kept across a restart. x() and y()
 * read entity positions from the entities listing.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.Test;

// L1-L4, F1, Y1, Y2 from the server console, and the rules they rest on.
class LunarJobsTest {
    /**
     * A 25 by 25 layer at y 64 around the origin, where the count command looks for Blue Moon
     * snow; "[count] 0 " means none.
     */
    private static final String SNOW_AREA = "snow -12 64 -12 12 64 12";

    // A server over a new world, with the lunar config the test gives (defaults for the rest).
    private static Host server(Path dir, String lunarEvents) throws Exception {
        Path config = FabricLoader.getInstance().getConfigDir().resolve("faismythicalmonstrosities.json");
        Files.createDirectories(config.getParent());
        // An empty string leaves the section empty, so every lunar setting takes its default.
        Files.writeString(config, "{\"lunarEvents\": {" + lunarEvents + "}}");
        return Host.server(dir);
    }

    // The id of the entity a spawn line printed, e.g. "[spawn] Selyn#5 in ...".
    private static String id(String out, String name) {
        Matcher m = Pattern.compile(name + "#(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }

    private static double x(String entities, String id) {
        // Requiring "#" before the id and " in" after it keeps id 5 from matching #55 or #15.
        Matcher m = Pattern.compile("#" + id + " in overworld at (-?[\\d.]+) (-?[\\d.]+)").matcher(entities);
        assertTrue(m.find(), entities);
        return Double.parseDouble(m.group(1));
    }

    private static double y(String entities, String id) {
        Matcher m = Pattern.compile("#" + id + " in overworld at -?[\\d.]+ (-?[\\d.]+)").matcher(entities);
        assertTrue(m.find(), entities);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void lunarCommandStartsOnlyAtNightWarnsEndsAndGrantsTheAdvancement() throws Exception {
        try (Host server = server(Host.freshDir("lunar-command"), "")) {
            server.run("join Steve op", "join Alex");
            String day = server.run("lunar start blood_moon");
            // Only the night check is hit in daytime, not the already-active one.
            assertTrue(day.contains("Lunar events can only begin at night."), day);
            assertFalse(day.contains("already active"), day);

            server.run("time set 14000");
            String started = server.run("lunar start blood_moon");
            assertTrue(started.contains("Lunar event forced: blood_moon"), started);
            assertTrue(started.contains("[actionbar -> Alex] A Blood Moon rises..."), started);
            // 6000 ticks is 300 seconds, the "5m 0s" reported by the refused start below.
            assertTrue(started.contains("lunar_event to Alex: LunarEventPayload[active=true, eventId=blood_moon, endTick=6000, durationTicks=6000]"), started);
            assertTrue(server.run("lunar start harvest_moon").contains("Lunar event already active (5m 0s left)."));

            assertFalse(server.run("tick 5799").contains("wane"));
            // The wane warning comes 200 ticks before the end, at tick 5800.
            assertTrue(server.run("tick 1").contains("[actionbar -> Steve] The Blood Moon begins to wane."));
            assertFalse(server.run("tick 199").contains("has set"));
            String ended = server.run("tick 1");
            assertTrue(ended.contains("lunar_event to Steve: LunarEventPayload[active=false"), ended);
            assertTrue(ended.contains("[actionbar -> Alex] The Blood Moon has set."), ended);
            assertTrue(ended.contains("Alex has made the advancement [faismythicalmonstrosities:mythical_monstrosities/lunar_event_complete]"), ended);
            assertTrue(server.run("lunar info").contains("No active lunar event."));

            // daybreak ends an event before its time
            server.run("lunar start blue_moon", "time set 22900");
            // From 22900, 600 ticks reach 23500; daybreak there ends the event well short of its
            // 6000 ticks.
            assertTrue(server.run("tick 600").contains("[actionbar -> Steve] The Blue Moon has set."));
            assertTrue(server.run("lunar stop").contains("No active lunar event to stop."));
            String joined = server.run("join Carl");
            // A player joining after the end still gets an inactive payload.
            assertTrue(joined.contains("lunar_event to Carl: LunarEventPayload[active=false"), joined);
        }
    }

    @Test
    void warningAndCooldownSurviveARestart() throws Exception {
        Path dir = Host.freshDir("lunar-restart");
        try (Host server = server(dir, "")) {
            // 5850 ticks is past the 5800-tick warning and 150 ticks before the end, and closing
            // the server saves that state.
            server.run("join Steve", "time set 14000", "lunar start harvest_moon", "tick 5850");
        }
        try (Host server = server(dir, "")) {
            String joined = server.run("join Steve");
            assertTrue(joined.contains("LunarEventPayload[active=true, eventId=harvest_moon, endTick=6000"), joined);
            // Exactly the 150 remaining ticks bring the end, with no repeated warning.
            String rest = server.run("tick 150");
            assertFalse(rest.contains("wane"), rest);  // the warning was sent before the restart
            assertTrue(rest.contains("The Harvest Moon has set."), rest);
        }
        try (Host server = server(dir, "")) {  // the end time is kept: a non-op waits out the cooldown
            server.run("join Steve", "give Steve faismythicalmonstrosities:blue_gemstone");
            String selyn = id(server.run("pokespawn selyn at -2.5 64 0.5 owner Steve"), "Selyn");
            server.run("look Steve " + selyn, "helditem Steve", "as Steve selyn lunar");
            // One player online gives 144000 ticks, 120 minutes, so 119 minutes left shows the
            // cooldown runs from the saved end.
            String refused = server.run("tick 34");
            assertTrue(refused.contains("The moon must rest before another Blue Moon (119m 5"), refused);
        }
    }

    @Test
    void cooldownGrowsWithThePlayersOnline() {
        // In minutes, 144000 ticks is 120 for 0 to 3 players, 216000 is 180 for 4 to 9, and 360000
        // is 300 from 10 up.
        assertEquals(144000L, LunarEventManager.getCooldownTicksForPlayerCount(0));
        assertEquals(144000L, LunarEventManager.getCooldownTicksForPlayerCount(3));
        assertEquals(216000L, LunarEventManager.getCooldownTicksForPlayerCount(4));
        assertEquals(216000L, LunarEventManager.getCooldownTicksForPlayerCount(9));
        assertEquals(360000L, LunarEventManager.getCooldownTicksForPlayerCount(10));
    }

    @Test
    void harvestMoonGrowsCropsWetsFarmlandAndRewardsKills() throws Exception {
        // A bonus drop chance of 1.0 makes the kill reward below certain.
        try (Host server = server(Host.freshDir("harvest-moon"), "\"harvestBonusDropChance\": 1.0")) {
            server.run("join Steve");
            for (int x = 1; x <= 5; x++) {
                for (int z = 1; z <= 5; z++) server.run("setblock " + x + " 63 " + z + " farmland", "setblock " + x + " 64 " + z + " wheat");
            }
            server.run("setblock 12 63 0 farmland");  // past the hydration radius
            server.run("time set 14000", "lunar start harvest_moon", "tick 600");
            StringBuilder crops = new StringBuilder();
            // Samples the middle row at z 3: each crop and the farmland under it.
            for (int x = 1; x <= 5; x++) crops.append(server.run("block " + x + " 64 3", "block " + x + " 63 3"));
            // Wheat at age 1 or more grew from the age it was set at.
            assertTrue(crops.toString().matches("(?s).*wheat\\[age=[1-7]].*"), crops.toString());
            assertTrue(crops.toString().contains("farmland[moisture=7]"), crops.toString());
            assertTrue(server.run("block 12 63 0").contains("farmland[moisture=0]"));
            boolean lucky = false;  // Luck comes at a 35% chance each blessing: look over several blessings
            for (int i = 0; i < 40 && !lucky; i++) lucky = server.run("tick 20", "player Steve").contains("minecraft:luck");
            assertTrue(lucky);

            String umbreon = id(server.run("pokespawn umbreon at 0.5 64 -2.5"), "Umbreon");
            // 1000 damage kills the Umbreon, and the kill earns the Regeneration reward.
            server.run("look Steve " + umbreon, "attack Steve 1000");
            assertTrue(server.run("player Steve").contains("minecraft:regeneration"));
            String drops = server.run("entities");
            // An item entity at x 0.50 and a y starting with 6, where the Umbreon died.
            assertTrue(drops.matches("(?s).*\\[entity] \\d+ [a-z_]+:[a-z_]+#\\d+ in overworld at 0.50 6.*"), drops);
        }
    }

    @Test
    void blueMoonBuffsWaterAndAquaticMobsAndTakesItsSnowAway() throws Exception {
        Path dir = Host.freshDir("blue-moon");
        try (Host server = server(dir, "")) {
            server.run("join Steve");
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) server.run("setblock " + x + " 63 " + z + " water");
            }
            server.run("time set 14000", "lunar start blue_moon", "tick 1200");
            String entities = server.run("entities");
            // A fish or glow squid is listed with Water Breathing after 1200 ticks over the 5 by 5
            // pool.
            assertTrue(entities.matches("(?s).*(cod|salmon|tropical_fish|pufferfish|glow_squid)#.*minecraft:water_breathing.*"), entities);
            String player = server.run("tick 20", "player Steve");
            assertTrue(player.contains("minecraft:dolphins_grace") && player.contains("minecraft:night_vision"), player);
            assertFalse(server.run("count " + SNOW_AREA).contains("[count] 0 "));

            server.run("lunar stop", "tick 1");
            // One tick after the stop, the snow in the area is gone.
            assertTrue(server.run("count " + SNOW_AREA).contains("[count] 0 "));
            server.run("lunar start blue_moon", "tick 200");
            // A new Blue Moon lays snow again within 200 ticks; the server is then closed with it
            // still active.
            assertFalse(server.run("count " + SNOW_AREA).contains("[count] 0 "));
        }
        try (Host server = server(dir, "")) {  // the server stopped mid-event: its snow is gone all the same
            assertTrue(server.run("lunar info").contains("Lunar event active"));
            assertTrue(server.run("count " + SNOW_AREA).contains("[count] 0 "));
        }
    }

    @Test
    void shootingStarFallsWithATrailAndOnlyAtNightByItself() throws Exception {
        try (Host server = server(Host.freshDir("shooting-star"), "")) {
            server.run("join Steve op");
            String fell = server.run("shootingstar");
            assertTrue(fell.contains("A firmanent shard streaks through the sky."), fell);
            server.run("tp Steve 200.5 64 200.5");  // out of reach of where it lands, so that nobody picks it up
            String shard = id(server.run("entities"), "firmanent_shard");
            // It starts above y 200 and falls, leaving a particle trail each tick.
            assertTrue(y(server.run("entities"), shard) > 200);
            assertTrue(server.run("tick 5").contains("[particle] field_11207"));
            server.run("tick 300");
            // It rests at y 64 after landing, and the trail stops.
            assertEquals(64.0, y(server.run("entities"), shard));
            assertFalse(server.run("tick 5").contains("[particle]"));

            assertFalse(server.run("tick 3000").contains("x24"));  // daytime: none falls by itself
            server.run("time set 12600");
            // At one chance in 1200 per tick, 10800 night ticks average nine falls, so none at all
            // is very unlikely (about e to the -9).
            assertTrue(server.run("tick 10800").contains("x24"));  // one in 1200 a tick at night
        }
    }

    @Test
    void selynRiteChecksInOrderThenCallsABlueMoonOnANewWorld() throws Exception {
        Path dir = Host.freshDir("selyn");
        try (Host server = server(dir, "")) {
            server.run("join Steve", "join Alex", "give Steve faismythicalmonstrosities:blue_gemstone", "give Alex faismythicalmonstrosities:blue_gemstone");
            // The checks run in order: night, the look, the species, the owner, the held gemstone.
            assertTrue(server.run("as Steve selyn lunar").contains("Lunar events can only begin at night."));
            server.run("time set 14000");
            assertTrue(server.run("as Steve selyn lunar").contains("Look at your Selyn and run /selyn lunar."));
            String umbreon = id(server.run("pokespawn umbreon at 3.5 64 0.5 owner Steve"), "Umbreon");
            assertTrue(server.run("look Steve " + umbreon, "as Steve selyn lunar").contains("You're not looking at a Selyn."));
            String alexs = id(server.run("pokespawn selyn at 0.5 64 3.5 owner Alex"), "Selyn");
            // Alex's Selyn holds a gemstone, so only the owner check can refuse Steve here.
            server.run("look Alex " + alexs, "helditem Alex");
            assertTrue(server.run("look Steve " + alexs, "as Steve selyn lunar").contains("Only Selyn's owner may invoke her lunar rite."));
            String selyn = id(server.run("pokespawn selyn at -2.5 64 0.5 owner Steve"), "Selyn");
            assertTrue(server.run("look Steve " + selyn, "as Steve selyn lunar").contains("Selyn must be holding a Blue Gemstone."));

            server.run("helditem Steve");
            assertTrue(server.run("as Steve selyn lunar").contains("Selyn begins invoking Blue Moon..."));
            assertTrue(server.run("as Steve selyn lunar").contains("Selyn is already channeling Blue Moon."));
            server.run("tick 1", "tp " + selyn + " -8.5 64 0.5", "tick 1");  // the rite holds her in place
            assertEquals(-2.5, x(server.run("entities"), selyn));
            // 32 more ticks, 34 after the start, finish the rite and raise the Blue Moon.
            String rite = server.run("tick 32");
            assertTrue(rite.contains("lunar_event to Steve: LunarEventPayload[active=true, eventId=blue_moon"), rite);
            assertTrue(rite.contains("Steve has made the advancement [faismythicalmonstrosities:mythical_monstrosities/selyn_blue_moon_rite]"), rite);
            assertTrue(rite.contains("[chat -> Steve] Selyn channels the Blue Gemstone and calls down a Blue Moon."), rite);
            server.run("tick 50", "tp " + selyn + " -8.5 64 0.5", "tick 1");  // the lock is over
            assertEquals(-8.5, x(server.run("entities"), selyn));

            server.run("lunar stop");
            // A Minecraft day is 24000 ticks, 20 minutes, so about 19 minutes remain right after
            // the rite.
            assertTrue(server.run("as Steve selyn lunar").contains("Selyn can only invoke her lunar rite once per Minecraft day. Try again in 19m"));
            // Steve is not an operator in this first run, so the reset is refused.
            assertTrue(server.run("as Steve selyn reset_lunar_timer").contains("[error]"));
        }
        try (Host server = server(dir, "")) {  // the timer is kept, and checked before the look
            server.run("join Steve op", "time set 14000");
            // Right after the restart Steve looks at nothing, so the timer refusal shows it is
            // checked first.
            assertTrue(server.run("as Steve selyn lunar").contains("once per Minecraft day"));
            assertTrue(server.run("as Steve selyn reset_lunar_timer").contains("Your Selyn lunar invoke timer has been reset."));
            assertTrue(server.run("as Steve selyn lunar").contains("Look at your Selyn"));
            // After one reset there is no timer left, so a second finds none to reset.
            assertTrue(server.run("as Steve selyn reset_lunar_timer").contains("You do not have an active Selyn lunar timer to reset."));
        }
    }

    @Test
    void selynWalksOnAirAndWaterAndAWildOneKeepsNearHome() throws Exception {
        try (Host server = server(Host.freshDir("selyn-walk"), "")) {
            server.run("join Steve");
            String selyn = id(server.run("pokespawn selyn at 10.5 64 0.5"), "Selyn");
            String umbreon = id(server.run("pokespawn umbreon at 12.5 64 0.5"), "Umbreon");
            server.run("tick 2");
            // Two ticks after spawning, a wild Selyn stores its spawn block as home.
            assertTrue(server.run("data get entity " + selyn).contains("fmmSelynWildHomeX=10, fmmSelynWildHomeY=64, fmmSelynWildHomeZ=0"));

            server.run("tp " + selyn + " 10.5 70 0.5", "tp " + umbreon + " 12.5 70 0.5");
            assertTrue(server.run("tick 20").contains("[particle] field_11207 at 10.5 69.8 0.5 x2"));  // idle in the air
            String air = server.run("entities");
            // Selyn stays above y 69 in the air while the Umbreon falls to the ground at 64.
            assertTrue(y(air, selyn) > 69, air);
            assertEquals(64.0, y(air, umbreon));

            server.run("setblock 20 63 0 water", "setblock 22 63 0 water", "tp " + selyn + " 20.5 64 0.5", "tp " + umbreon + " 22.5 64 0.5", "tick 20");
            String water = server.run("entities");
            // Over water at y 63 Selyn stands on the surface at 64 while the Umbreon sinks to 63.
            assertEquals(64.0, y(water, selyn));
            assertEquals(63.0, y(water, umbreon));

            // 60.5 is 50 blocks from home at 10.5, past 44, so 40 ticks later it has moved back
            // toward home.
            server.run("tp " + selyn + " 60.5 64 0.5", "tick 40");  // past the 44-block leash: drawn home
            assertTrue(x(server.run("entities"), selyn) < 59);
            // 100.5 is 90 blocks out, past 72, so one tick returns it straight to x 10.5.
            server.run("tp " + selyn + " 100.5 64 0.5", "tick 1");  // past 72 blocks: sent home
            assertEquals(10.5, x(server.run("entities"), selyn));
        }
    }
}
