/*
 * Starts a client host, begins a Blood Moon after setting the time and running 40 ticks, then
 * checks the rendered frame dump for the event title, its timer text and the red moon sky texture.
 */
package net.nortetia.mythicalmonstrosities.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.Test;

class ClientStartTest {
    @Test
    void drawsTheBloodMoonHudAndSky() throws Exception {
        try (Host client = Host.client(Host.freshDir("client-start"))) {
            client.run("time set 14000", "lunar start blood_moon", "tick 40");
            String frame = client.run("frame");
            assertTrue(frame.contains("\"Blood Moon\""), frame);
            assertTrue(frame.contains("\"4:58\""), frame);
            assertTrue(frame.contains("faismythicalmonstrosities:textures/environment/red_moon.png"), frame);
        }
    }
}
