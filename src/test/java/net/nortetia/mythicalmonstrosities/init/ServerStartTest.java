/*
 * Starts a full server through the Host test harness twice on the same directory, to check that
 * state written in the first run is there in the second. One test covers an active lunar event.
 * The other covers a stardais holding a gemstone, a miniboss with a custom title, and a wild
 * Pokémon's home. run() sends console commands and returns what the server printed, which the
 * assertions search, and id(...) pulls a regex group out of that text.
 */
package net.nortetia.mythicalmonstrosities.init;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.Test;

class ServerStartTest {
    @Test
    void startsWithTheModAndKeepsTheLunarStateAcrossARestart() throws Exception {
        Path dir = Host.freshDir("server-start");
        try (Host server = Host.server(dir)) {
            // Time 14000 is night, which a lunar event needs before it can begin.
            server.run("join Steve op", "time set 14000");
            String started = server.run("lunar start blood_moon");
            assertTrue(started.contains("Lunar event forced: blood_moon"), started);
            assertTrue(started.contains("[actionbar -> Steve] A Blood Moon rises..."), started);
            assertTrue(started.contains("lunar_event to Steve: LunarEventPayload[active=true, eventId=blood_moon"), started);
            assertTrue(server.run("lunar info").contains("Lunar event active"));
        }
        // Reopens the same directory without starting an event, so "active" can only come from
        // saved state.
        try (Host server = Host.server(dir)) {
            String info = server.run("lunar info");
            assertTrue(info.contains("Lunar event active"), info);
        }
    }

    @Test
    void theWorldKeepsBlockEntitiesAndEntitiesAcrossARestart() throws Exception {
        Path dir = Host.freshDir("server-restart");
        try (Host server = Host.server(dir)) {
            server.run("join Steve op", "time set 14000", "tp Steve 0.5 64 -4.5");
            // Spawns the miniboss and lists the entities in one call, then takes its numeric id.
            String miniboss = id(server.run("bloodmoon miniboss spawn ursaluna level=30", "entities"), "Ursaluna#(\\d+)");
            // Sets up everything the second run checks: the miniboss title, a harvest gemstone
            // placed in the stardais by interact, and a Selyn at 0.5 64 20.5.
            server.run("look Steve " + miniboss, "as Steve bloodmoon miniboss set_title Crimson Matriarch", "lunar start harvest_moon",
                    "setblock 2 64 2 faismythicalmonstrosities:stardais_aurelia", "give Steve faismythicalmonstrosities:harvest_gemstone",
                    "look Steve 2 64 2", "interact Steve", "pokespawn selyn level=10 at 0.5 64 20.5", "tick 2");
        }
        try (Host server = Host.server(dir)) {
            assertTrue(server.run("block 2 64 2").contains("Gemstone={id=faismythicalmonstrosities:harvest_gemstone"));
            // The Selyn spawned before the restart must still be at its spawn point.
            String selyn = id(server.run("entities"), "Selyn#(\\d+) in overworld at 0.50 64.00 20.50");
            server.run("join Steve op", "tp " + selyn + " 60.5 64 20.5");
            assertTrue(server.run("tick 2").contains("[boss bar] \"Crimson Matriarch\" (red, notched_10, 100%) shown to Steve"));
            // The wild home stored at spawn, block 0 64 20, survives in its data.
            assertTrue(server.run("data get entity " + selyn).contains("fmmSelynWildHomeX=0, fmmSelynWildHomeY=64, fmmSelynWildHomeZ=20"));
            // Selyn was teleported to x 60.5, 60 blocks from its home; after 200 ticks its x, the
            // captured group, must be under 44.
            server.run("tick 200");
            assertTrue(Double.parseDouble(id(server.run("entities"), "Selyn#" + selyn + " in overworld at (\\S+)")) < 44);  // back inside its home's radius
            // Interacting with an empty hand takes back the gemstone placed before the restart.
            server.run("look Steve 2 64 2", "interact Steve");
            assertTrue(server.run("player Steve").contains("holding 1 faismythicalmonstrosities:harvest_gemstone"));
        }
    }

    private static String id(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), out);
        return m.group(1);
    }
}
