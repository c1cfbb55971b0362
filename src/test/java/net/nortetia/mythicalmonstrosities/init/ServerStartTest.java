package net.nortetia.mythicalmonstrosities.init;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.Test;

class ServerStartTest {
    @Test
    void startsWithTheModAndKeepsTheLunarStateAcrossARestart() throws Exception {
        Path dir = Host.freshDir("server-start");
        try (Host server = Host.server(dir)) {
            server.run("join Steve op", "time set 14000");
            String started = server.run("lunar start blood_moon");
            assertTrue(started.contains("Lunar event forced: blood_moon"), started);
            assertTrue(started.contains("[actionbar -> Steve] A Blood Moon rises..."), started);
            assertTrue(started.contains("lunar_event to Steve: LunarEventPayload[active=true, eventId=blood_moon"), started);
            assertTrue(server.run("lunar info").contains("Lunar event active"));
        }
        try (Host server = Host.server(dir)) {
            String info = server.run("lunar info");
            assertTrue(info.contains("Lunar event active"), info);
        }
    }
}
