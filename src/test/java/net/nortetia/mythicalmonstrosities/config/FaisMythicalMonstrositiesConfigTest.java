/*
 * Checks how the mod's JSON config in the Fabric config directory is loaded. Defaults are written
 * when the file is absent, a bad value is replaced with a single warning, and a legacy single
 * cooldown is carried into the three population tiers once. Each test writes the file, calls
 * load() and reads the result through lunarEvents(). The AfterEach deletes the file so other test
 * classes start from defaults.
 */
package net.nortetia.mythicalmonstrosities.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FaisMythicalMonstrositiesConfigTest {
    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("faismythicalmonstrosities.json");

    @AfterEach
    void leaveNoConfigForTheOtherTests() throws Exception {
        Files.deleteIfExists(file);
    }

    @Test
    void writesDefaultsWhenAbsent() throws Exception {
        Files.deleteIfExists(file);
        FaisMythicalMonstrositiesConfig.load();
        assertTrue(Files.readString(file).contains("\"warningTicks\": 200"));
        assertEquals(200L, FaisMythicalMonstrositiesConfig.lunarEvents().warningTicks);
    }

    @Test
    void sanitisesABadValueWithOneWarning() throws Exception {
        Files.createDirectories(file.getParent());
        // -5 is out of range and must fall back to the default 200, while the valid 9000 is kept.
        Files.writeString(file, "{\"lunarEvents\": {\"warningTicks\": -5, \"durationTicks\": 9000}}");
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Captures stderr to count warnings; the finally restores it even if load() throws.
        System.setErr(new PrintStream(captured, true));
        try {
            FaisMythicalMonstrositiesConfig.load();
        } finally {
            System.setErr(err);
        }
        assertEquals(200L, FaisMythicalMonstrositiesConfig.lunarEvents().warningTicks);
        assertEquals(9000L, FaisMythicalMonstrositiesConfig.lunarEvents().durationTicks);
        // Exactly one WARN line, because warningTicks was the only bad value.
        assertEquals(1, captured.toString().lines().filter(l -> l.contains("WARN")).count(), captured.toString());
    }

    @Test
    void aLegacyCooldownFillsTheUnsetTiersOnceAndLeavesAnEditedOneAlone() throws Exception {
        Files.createDirectories(file.getParent());
        // Only the legacy key is set, so all three tiers take its 50000.
        Files.writeString(file, "{\"lunarEvents\": {\"cooldownTicks\": 50000}}");
        FaisMythicalMonstrositiesConfig.load();
        FaisMythicalMonstrositiesConfig.LunarEvents lunar = FaisMythicalMonstrositiesConfig.lunarEvents();
        assertEquals(List.of(50000L, 50000L, 50000L), List.of(lunar.lowPopulationCooldownTicks, lunar.mediumPopulationCooldownTicks, lunar.highPopulationCooldownTicks));
        // With the low tier set explicitly, that tier keeps 70000 instead of the legacy value.
        Files.writeString(file, "{\"lunarEvents\": {\"cooldownTicks\": 50000, \"lowPopulationCooldownTicks\": 70000}}");
        FaisMythicalMonstrositiesConfig.load();
        assertEquals(70000L, FaisMythicalMonstrositiesConfig.lunarEvents().lowPopulationCooldownTicks);
        // After saving, the legacy key is written as 0, so a later load has nothing to carry over
        // again.
        FaisMythicalMonstrositiesConfig.save();
        assertTrue(Files.readString(file).contains("\"cooldownTicks\": 0"), Files.readString(file));
    }
}
