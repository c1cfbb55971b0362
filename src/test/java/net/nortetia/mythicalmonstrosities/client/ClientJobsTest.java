/*
 * Drives one shared singleplayer Host client through the client-side jobs and checks its console
 * text: draw logs from "frame", tooltips, screen and wheel lines, and payload messages. start
 * captures everything printed while the client starts into startLog, which the first job inspects,
 * after deleting the settings file so defaults apply. freshArea and the lunar stop at the end of
 * each event test keep one test's leftovers from reaching another. Helpers pull spawn ids and
 * drawn coordinates out of the output by regex, so the tests depend on that exact format.
 */
package net.nortetia.mythicalmonstrosities.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The client jobs (C1-C12) run from the singleplayer console, then the rules they rest on. One client for the class: each test
// plays 200 blocks further along x, so what earlier tests left is out of the frame's reach, and stops the lunar event it starts.
class ClientJobsTest {
    /**
     * The mod's settings file, which the HUD test edits in place.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("faismythicalmonstrosities.json");
    private static Host client;
    private static String startLog;
    /**
     * Last x used by freshArea; it only grows, 200 per call, over the whole class.
     */
    private static int area;

    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(CONFIG);  // the defaults (5 min events), whatever other test classes left
        // System.out goes to a buffer while the client starts and is restored in finally, even if
        // the start fails.
        PrintStream console = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            client = Host.client(Host.freshDir("client-jobs"));
        } finally {
            System.setOut(console);
        }
        startLog = log.toString();
    }

    @AfterAll
    static void stop() throws Exception {
        client.close();
    }

    private static String run(String... lines) throws Exception {
        return client.run(lines);
    }

    // Moves the player (looking south) to a fresh spot; returns its block x.
    private static int freshArea() throws Exception {
        area += 200;
        // Yaw 0 and pitch 0 face south; the .5 puts the player at the block center.
        run("tp Player " + area + ".5 64 0.5 0 0");
        return area;
    }

    private static int spawn(String line) throws Exception {
        // Reads the new entity's id from the "[spawn] name#id in" line; the test fails if the
        // command printed none.
        Matcher m = Pattern.compile("\\[spawn] \\S+#(\\d+) in").matcher(run(line));
        assertTrue(m.find(), line);
        return Integer.parseInt(m.group(1));
    }

    private static void hold(String item) throws Exception {
        // A successful give prints a line beginning "Gave"; later commands use the item as held.
        assertTrue(run("give Player " + item).startsWith("Gave"), item);
    }

    // x, y, z of the first draw-log line that starts so
    private static double[] drawnAt(String out, String start) {
        // The start text is quoted so its characters match literally; the lazy match takes the
        // first "(x, y, z)" ending a line after it.
        Matcher m = Pattern.compile(Pattern.quote(start) + ".*?\\((\\S+), (\\S+), (\\S+)\\)\\n").matcher(out);
        assertTrue(m.find(), start + " in\n" + out);
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    private static void assertFinds(String regex, String out) {
        assertTrue(Pattern.compile(regex).matcher(out).find(), regex + " in\n" + out);
    }

    @Test
    void c1ClientStart() throws Exception {
        // By the time the client has started, it has sent the lunar event sync request and loaded
        // the extra item model.
        assertTrue(startLog.contains("[payload] faismythicalmonstrosities:lunar_event_sync_request from the client"), startLog);
        assertTrue(startLog.contains("[models] extra models loaded: [faismythicalmonstrosities:item/myth_ball_model, "), startLog);
        int x = freshArea();
        // The owned Lootoad 2 blocks south is looked at, so the V key opens its satchel.
        run("look Player " + spawn("pokespawn lootoad at " + x + ".5 64 2.5 owner Player"));
        assertTrue(run("key V").contains("[screen -> Player] Lootoad Satchel: generic_9x1"));
        hold("faismythicalmonstrosities:harpy_lyre");
        // Before use the lyre's two model properties are 0.
        assertTrue(run("frame").contains("harpy_lyre x1 (first_person_right_hand) at (0.00, 0.00, 0.00) lyre_playing=0.0 lyre_phase=0.0"));
        // Holding use for 20 ticks gives lyre_playing 1.0 and phase 0.5; release and drop leave
        // the hand empty for later tests.
        run("use Player 20");
        assertTrue(run("frame").contains("lyre_playing=1.0 lyre_phase=0.5"));
        run("release Player", "drop Player");
    }

    @Test
    void c2LunarHudOverlay() throws Exception {
        freshArea();
        // 90 ticks into a harvest moon the HUD shows its tint, name and 4:55 left of the default 5
        // minutes.
        run("time set 14000", "lunar start harvest_moon", "tick 90");
        String on = run("frame");
        assertTrue(on.contains("fill (0, 0)-(427, 240) colour #0CF0A030"), on);
        assertTrue(on.contains("\"Harvest Moon\""), on);
        assertTrue(on.contains("\"4:55\""), on);
        try {
            // The flag is flipped by string replacement, so the file must hold
            // "hudOverlayEnabled": true exactly as written; finally restores it and stops the
            // event even when an assertion fails.
            Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"hudOverlayEnabled\": true", "\"hudOverlayEnabled\": false"));
            run("bloodmoon reload_config");
            String off = run("frame");
            assertFalse(off.contains("Harvest Moon") || off.contains("4:55") || off.contains("fill (0, 0)-(427, 240)"), off);
            // With the overlay off the moon's texture is still drawn.
            assertTrue(off.contains("harvest_moon.png"), off);
        } finally {
            Files.writeString(CONFIG, Files.readString(CONFIG).replace("\"hudOverlayEnabled\": false", "\"hudOverlayEnabled\": true"));
            run("bloodmoon reload_config", "lunar stop");
        }
    }

    @Test
    void c3LunarSky() throws Exception {
        int x = freshArea();
        // 200 ticks without an event give the vanilla moon phase quad and a baseline sky colour.
        run("time set 14000", "lunar stop", "tick 200");
        String before = run("frame");
        assertTrue(before.contains("quad moon phase"), before);
        // The tick output is kept to look for particles during the blood moon.
        String ticks = run("lunar start blood_moon", "tick 100");
        String during = run("frame");
        // Stopped at once so later tests start without an event.
        run("lunar stop");
        assertTrue(during.contains("quad immediate texture faismythicalmonstrosities:textures/environment/red_moon.png"), during);
        assertFalse(during.contains("quad moon phase"), during);
        double[] sky = skyColour(during);
        // The red component must change from the baseline, and red must exceed blue.
        assertNotEquals(skyColour(before)[0], sky[0]);
        assertTrue(sky[0] > sky[2], during);
        Matcher particle = Pattern.compile("(?m)^\\[particle] field_22248 at (\\S+) \\S+ \\S+$").matcher(ticks);  // the client's, near the player
        assertTrue(particle.find(), ticks);
        // The particle's x is within about 2 blocks of the player's x + 0.5.
        assertEquals(x + 0.5, Double.parseDouble(particle.group(1)), 2.01);
    }

    private static double[] skyColour(String frame) {
        Matcher m = Pattern.compile("sky colour \\((\\S+), (\\S+), (\\S+)\\)").matcher(frame);
        assertTrue(m.find(), frame);
        return new double[] {Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3))};
    }

    @Test
    void c4BloodGemstoneFace() throws Exception {
        freshArea();
        run("lunar stop", "time set 14000");
        hold("faismythicalmonstrosities:blood_gemstone");
        assertTrue(run("use Player").contains("[payload] faismythicalmonstrosities:blood_gemstone_use to Player"));
        // Frames 5, 15 and 25 ticks after use: the whole face, the cracked face, then nothing.
        String face = run("tick 5", "frame");
        String cracked = run("tick 10", "frame");
        String gone = run("tick 10", "frame");
        run("lunar stop");
        assertTrue(face.contains("quad entity_translucent faismythicalmonstrosities:textures/gui/blood_gemstone_fx.png colour #FFEB151D"), face);
        assertTrue(face.contains("texture faismythicalmonstrosities:textures/gui/blood_gemstone_fx.png 140x140 at (143.0, 20.0)"), face);
        assertTrue(cracked.contains("quad entity_translucent faismythicalmonstrosities:textures/gui/blood_gemstone_fx_cracked.png"), cracked);
        // The cracked face is drawn 162 or 163 pixels square, larger than the whole face's 140.
        assertFinds("texture faismythicalmonstrosities:textures/gui/blood_gemstone_fx_cracked.png 16[23]x16[23] ", cracked);
        assertFalse(gone.contains("blood_gemstone_fx"), gone);
    }

    @Test
    void c5Tooltips() throws Exception {
        // Without Shift only the name and a dark gray hint show.
        assertEquals(List.of("[tooltip] Firmanent Shard", "[tooltip] Hold Shift for details [dark_gray]"),
                run("tooltip faismythicalmonstrosities:firmanent_shard").lines().toList());
        String shift = run("tooltip faismythicalmonstrosities:firmanent_shard shift");
        assertTrue(shift.endsWith("[tooltip] Firmanent Shard\n[tooltip] A fragment of a fallen star. [#AAAAAA]\n"
                + "[tooltip] Shooting stars scatter these across the night. [#AAAAAA]\n"), shift);
    }

    @Test
    void c6CreativeSidebar() throws Exception {
        String open = run("screen creative");
        // Opening the creative screen draws the sidebar and shows all 15 of the tab's items.
        assertTrue(open.contains("fill (84, 61)-(116, 137) colour #FF873B61"), open);
        assertTrue(open.contains("15 items in the tab"), open);
        // Clicking (95, 95) narrows the tab to the 7 gemstones; the second click clears the choice
        // before closing, since the category stays when the tab opens again.
        String gemstones = run("click 95 95");
        run("click 95 95", "screen none");
        assertTrue(gemstones.contains("[click] 95, 95 handled"), gemstones);
        assertTrue(gemstones.contains("7 items in the tab"), gemstones);
        assertTrue(gemstones.contains("item faismythicalmonstrosities:blood_gemstone x1 at (125.0, 70.0)"), gemstones);
        assertTrue(gemstones.contains("tooltip \"Gemstones\" at (95.0, 95.0)"), gemstones);
        assertFalse(gemstones.contains("harpy_feather"), gemstones);
    }

    @Test
    void c7LootoadOnLoadingScreens() throws Exception {
        // Every loading screen type draws a standing Lootoad.
        for (String screen : List.of("splash", "terrain", "progress", "connect", "level_loading")) {
            String out = run("screen " + screen);
            assertTrue(out.contains("profile pokemon cobblemon:lootoad pose stand"), screen + ":\n" + out);
        }
        run("screen none");
    }

    @Test
    void c8InteractWheel() throws Exception {
        int x = freshArea();
        run("look Player " + spawn("pokespawn lootoad at " + x + ".5 64 2.5 owner Player"));
        // An owned Lootoad's wheel has one satchel entry in slot 1, south.
        assertTrue(run("wheel").contains("[wheel] 1 SOUTH: Lootoad Satchel icon cobblemon:textures/gui/interact/icon_lootoad_inventory.png"));
        assertTrue(run("wheel 1").contains("[screen -> Player] Lootoad Satchel: generic_9x1"));
        // 20 blocks further south an owned Selyn offers the Lunar Rite instead.
        run("tp Player " + x + ".5 64 20.5 0 0", "look Player " + spawn("pokespawn selyn at " + x + ".5 64 22.5 owner Player"));
        assertTrue(run("wheel").contains("[wheel] 1 SOUTH: Lunar Rite icon cobblemon:textures/gui/interact/icon_lunar_activate.png"
                + " colour (0.70, 0.85, 1.00)"));
        // At time 1000 the rite refuses to start.
        run("time set 1000");
        assertTrue(run("wheel 1").contains("Lunar events can only begin at night."));
    }

    @Test
    void c9StardaisAndMagilily() throws Exception {
        int x = freshArea();
        // A harvest moon, a stardais two blocks east facing east, a magilily three blocks south,
        // and the player looking at the stardais.
        run("time set 14000", "lunar start harvest_moon", "setblock " + (x + 2) + " 64 0 faismythicalmonstrosities:stardais_aurelia facing=east",
                "setblock " + x + " 64 3 faismythicalmonstrosities:magilily", "look Player " + (x + 2) + " 64 0");
        hold("faismythicalmonstrosities:harvest_gemstone");
        assertTrue(run("interact Player").contains("field_47728"));
        hold("faismythicalmonstrosities:stardais_luminara");
        // 200 ticks let the event act on the stardais and magilily before the frame is taken; drop
        // then empties the hand.
        String frame = run("tick 200", "frame");
        run("lunar stop", "drop Player");
        assertTrue(frame.contains("bone root (3 cubes) into entity_cutout faismythicalmonstrosities:textures/block_entities/stardais/stardais_aurelia.png"));
        assertTrue(frame.contains("item faismythicalmonstrosities:harvest_gemstone x1 (ground)"), frame);
        // Exactly three firmanent shards lie on the ground in the frame.
        assertEquals(3, frame.split("item faismythicalmonstrosities:firmanent_shard x1 \\(ground\\)").length - 1, frame);
        assertTrue(frame.contains("bone root (2 cubes) into entity_cutout faismythicalmonstrosities:textures/block_entities/magilily/magilily.png"));
        assertTrue(frame.contains("item faismythicalmonstrosities:stardais_luminara x1 (first_person_right_hand)"), frame);
        assertTrue(frame.contains("into entity_cutout faismythicalmonstrosities:textures/block_entities/stardais/stardais_luminara.png"), frame);
        // The stardais outline runs from 0.125 to 0.875 across and 0.813 high, not a full block.
        assertTrue(frame.contains("block outline faismythicalmonstrosities:stardais_aurelia[facing=east] at " + (x + 2)
                + ", 64, 0: (0.125, 0.000, 0.125)-(0.875, 0.813, 0.875)"), frame);
    }

    @Test
    void c10PokemonRendererFeatures() throws Exception {
        int x = freshArea();
        // An owned Lootoad 3 blocks east picks up the dropped nether star within 120 ticks, as its
        // inventory NBT shows.
        run("look Player " + spawn("pokespawn lootoad at " + (x + 3) + ".5 64 0.5 owner Player"));
        hold("minecraft:nether_star");
        run("drop Player");
        assertTrue(run("tick 120").contains("inventoryNbt={Items={0={id=minecraft:nether_star, count=1}}}"));
        spawn("pokespawn luminimp at " + x + ".5 64 4.5");
        String frame = run("frame");
        // The Lootoad is drawn holding the star in its left hand.
        assertFinds("item minecraft:nether_star x1 \\(third_person_left_hand\\)", frame);
        // The Luminimp glow colour must start with FF and not be FFFFFF; the light value is fixed.
        assertFinds("luminimp_glow.png colour #FF(?!FFFFFF)[0-9A-F]{6} light 15728880", frame);

        int bossX = freshArea();
        run("time set 14000", "lunar start blood_moon", "as Player bloodmoon miniboss spawn lootoad level=30");
        // The miniboss is found by the fmm_blood_moon_miniboss marker on its listing line.
        Matcher boss = Pattern.compile("Lootoad#(\\d+)[^\\n]*fmm_blood_moon_miniboss").matcher(run("tick 1", "entities"));
        assertTrue(boss.find());
        // Yaw 90 turns it side-on to the south-facing camera; this frame is checked after the
        // event stops.
        String miniboss = run("tp " + boss.group(1) + " " + bossX + ".5 64 3.5 90 0", "frame");  // side-on to the camera
        // A Bloodsplitter in yet another area sends a face payload to the player within 60 ticks.
        spawn("pokespawn bloodsplitter at " + (freshArea() + 1) + ".5 64 0.5");
        assertTrue(run("tick 60").contains("[payload] faismythicalmonstrosities:bloodsplitter_face to Player"));
        String face = "";
        // Polls at most 50 times, 100 ms apart, so up to 5 seconds, for the downloaded face
        // texture.
        for (int i = 0; i < 50 && !face.contains("bloodsplitter_face_"); i++) {  // the stolen skin downloads on its own thread
            Thread.sleep(100);
            face = run("frame");
        }
        run("lunar stop");
        // The body is drawn red with a first hex pair of 00 to 7F; the eyes use FF, the same red
        // and a fixed light value.
        assertFinds("bone root \\(5 cubes\\) into entity_translucent \\S+ colour #[0-7][0-9A-F]FF1515", miniboss);
        assertFinds("bone eye_left \\(1 cubes\\) into entity_translucent \\S+ colour #FFFF1515 light 15728880", miniboss);
        assertTrue(miniboss.contains("quad lightning colour #D1FF1515"), miniboss);
        // Positions of the left eye, the right eye and the lightning glow's centre.
        double[] left = drawnAt(miniboss, "bone eye_left "), right = drawnAt(miniboss, "bone eye_right "), glow = drawnAt(miniboss, "quad lightning colour #D1FF1515 centre");
        for (int axis = 0; axis < 3; axis++) {  // the glow sits between the eye bones, not mirrored
            assertEquals((left[axis] + right[axis]) / 2, glow[axis], 0.02, miniboss);
        }
        // The Bloodsplitter is drawn with a dynamic texture named bloodsplitter_face_ followed by
        // a suffix.
        assertFinds("pokemon cobblemon:bloodsplitter \\(entity \\d+\\) texture minecraft:dynamic/bloodsplitter_face_", face);
    }

    @Test
    void c11BloodblightIcon() throws Exception {
        freshArea();
        // A blood moon and a miniboss Lootoad spawned by command in a fresh area.
        run("time set 14000", "lunar start blood_moon", "as Player bloodmoon miniboss spawn lootoad level=30");
        String frame = "";
        // At most 20 rounds of 10 ticks, so 200 ticks, each ending in a frame.
        for (int i = 0; i < 20 && !frame.contains("bloodblight"); i++) {  // till the miniboss reaches the player and hits
            frame = run("tick 10", "frame");
        }
        run("lunar stop");
        // The bloodblight effect is drawn with the vanilla instant_damage icon.
        assertTrue(frame.contains("effect icon minecraft:mob_effect/instant_damage for faismythicalmonstrosities:bloodblight"), frame);
    }

    @Test
    void c12FeatherAndBobber() throws Exception {
        int x = freshArea();
        hold("faismythicalmonstrosities:harpy_feather");
        // Using the feather spawns a projectile entity that is drawn with the feather item model.
        run("use Player", "tick 1");
        assertFinds("entity entity.faismythicalmonstrosities.harpy_feather_projectile#\\d+ at [\\s\\S]*"
                + "item faismythicalmonstrosities:harpy_feather x1 \\(ground\\)", run("frame"));
        // Water one block down, 3 east and 3 south; the owned Lootoad stands 1.5 south on the same
        // x.
        run("setblock " + (x + 3) + " 63 3 minecraft:water", "look Player " + spawn("pokespawn lootoad at " + (x + 3) + ".5 64 1.5 owner Player"));
        hold("minecraft:fishing_rod");
        run("helditem Player");
        // Ticks 40 at a time, at most 100 rounds, until a fishing bobber entity is listed.
        for (int i = 0; i < 100 && !run("entities").contains("fishing_bobber"); i++) {
            run("tick 40");
        }
        assertTrue(run("frame").contains("minecraft:textures/entity/fishing_hook.png"));
    }

    // Rules

    @Test
    void hudFadesInAndOutWithItsCountdown() throws Exception {
        freshArea();
        // Right after a blue moon starts, the HUD is not yet shown.
        run("time set 14000", "lunar start blue_moon");
        assertFalse(run("frame").contains("Blue Moon"));
        String half = run("tick 90", "frame");
        String full = run("tick 90", "frame");
        String fading = run("lunar stop", "tick 90", "frame");
        String gone = run("tick 90", "frame");
        // At 90 ticks the fill's first hex pair is 0C and the countdown 4:55 (295.5 s); at 180 it
        // is 18 and 4:51 (291 s).
        assertTrue(half.contains("fill (0, 0)-(427, 240) colour #0C3A7BFF") && half.contains("\"4:55\""), half);
        assertTrue(full.contains("fill (0, 0)-(427, 240) colour #183A7BFF") && full.contains("\"4:51\""), full);
        // 90 ticks after the stop the fill is back to 0C with the name but no countdown; 90 more
        // remove the HUD and its sprite.
        assertTrue(fading.contains("fill (0, 0)-(427, 240) colour #0C3A7BFF") && fading.contains("\"Blue Moon\""), fading);
        assertFalse(fading.contains("\"4:"), fading);
        assertFalse(gone.contains("Blue Moon") || gone.contains("bluemoonsprite"), gone);
    }

    @Test
    void tooltipLinesRevealAndFormat() throws Exception {
        String lyre = run("tooltip faismythicalmonstrosities:harpy_lyre shift");
        // Shift adds grey description lines after the name.
        assertTrue(lyre.startsWith("[tooltip] Harpy Lyre\n[tooltip] A [#AAAAAA]\n"), lyre);
        assertTrue(lyre.endsWith("[tooltip] An eerie lyre strung with harpy sinew. [#AAAAAA]\n"
                + "[tooltip] Played before a Gardevoir, it may awaken a Harpivoir. [#AAAAAA]\n"
                + "[tooltip] Hold use to play its haunting song. [#AAAAAA]\n"), lyre);
        String gemstone = run("tooltip faismythicalmonstrosities:blue_gemstone shift");
        // The blue gemstone's lines use its moon's colour and spell out the 5 minute duration and
        // 120 minute cooldown.
        assertTrue(gemstone.endsWith("[tooltip] Holds the tide of a Blue Moon (lasts 5m 0s, rests 120m 0s). [#3A7BFF]\n"
                + "[tooltip] Duration: 5m 0s [#3A7BFF]\n[tooltip] Cooldown: 120m 0s [#3A7BFF]\n"
                + "[tooltip] Place it on a Stardais while its moon is up. [#3A7BFF]\n"), gemstone);
        // An item without mod lines shows the same single line after holding Shift for 10 s.
        assertEquals(List.of("[tooltip] item.minecraft.nether_star", "[tooltip] after holding Shift for 10 s:", "[tooltip] item.minecraft.nether_star"),
                run("tooltip minecraft:nether_star shift").lines().toList());
    }

    @Test
    void sidebarHitTestAndFilter() throws Exception {
        run("screen creative");
        // Clicking (91, 67) narrows the tab to 4 items, and the blood gemstone no longer fills the
        // first slot.
        String artifacts = run("click 91 67");
        assertTrue(artifacts.contains("handled") && artifacts.contains("4 items in the tab"), artifacts);
        assertFalse(artifacts.contains("blood_gemstone x1 at (125.0, 70.0)"), artifacts);
        assertTrue(run("screen none", "screen creative").contains("4 items in the tab"));  // the category stays when the tab opens again
        assertTrue(run("click 111 67").contains("not handled"));  // right of the button
        assertTrue(run("click 95 88").contains("not handled"));  // between two buttons
        assertTrue(run("click 91 67").contains("15 items in the tab"));  // the same category again clears it
        // (110, 132) picks another 4-item category with stardais_nocturna in the third slot; the
        // second click clears it before closing.
        String nature = run("click 110 132");
        run("click 110 132", "screen none");
        assertTrue(nature.contains("4 items in the tab") && nature.contains("stardais_nocturna x1 at (179.0, 70.0)"), nature);
    }

    @Test
    void umbralFlurryAfterimagesTrailAndFade() throws Exception {
        int x = freshArea();
        // Alex joins at this area's spot, owns a Harpivoir 2 blocks away and battles a wild
        // Lootoad.
        run("join Alex", "tp Alex " + x + ".5 64 0.5");
        int harpivoir = spawn("pokespawn harpivoir at " + (x + 2) + ".5 64 2.5 owner Alex");
        run("look Alex " + spawn("pokespawn lootoad at " + (x - 2) + ".5 64 2.5"), "battle Alex");
        // The battle log shows the Harpivoir using Umbral Flurry on the Lootoad.
        assertTrue(run("battle move Alex Umbral Flurry").contains("|move|p1a: Harpivoir|Umbral Flurry|p2a: Lootoad"));
        String early = "";
        for (int i = 1; i <= 40; i++) {  // the Harpivoir moves half a block a tick
            // Teleports the Harpivoir 0.5 blocks east each tick for 40 ticks so its echoes trail
            // behind it.
            run("tp " + harpivoir + " " + (x + 2.5 + 0.5 * i) + " 64 2.5", "tick");
            if (i == 20) early = run("frame");
        }
        String shown = run("frame");
        String[] between = {run("frame 0.25"), run("frame 0.5"), run("frame 0.75")};  // frames drawn between two ticks
        String over = run("tick 100", "frame");
        run("battle end Alex flee", "leave Alex");
        // At tick 20 no echo is drawn yet.
        assertFalse(early.contains("light 0 shader colour"), early);
        for (String alpha : List.of("0.34", "0.15", "0.04", "0.02")) {
            // After 40 ticks four echoes are drawn, with alphas 0.34, 0.15, 0.04 and 0.02.
            assertTrue(shown.contains("light 0 shader colour (0.00,0.00,0.00," + alpha + ")"), alpha + " in " + shown);
        }
        for (int i = 0; i < 3; i++) {  // between ticks the echo keeps an even pace along the Harpivoir's path
            // At partial ticks 0.25, 0.5 and 0.75 the first echo's x differs by -0.125, -0.25 and
            // -0.375, a quarter of the 0.5-block step per quarter tick.
            assertEquals(-0.125 * (i + 1), drawnAt(between[i], "light 0 shader colour")[0] - drawnAt(shown, "light 0 shader colour")[0], 0.011);
        }
        // 100 ticks later no echo remains.
        assertFalse(over.contains("light 0 shader colour"), over);
    }
}
