/*
 * Opens the creative screen on a singleplayer client started over a fresh directory and checks
 * which of the mod's entries fill the tab's grid, in order.
 */
package net.nortetia.mythicalmonstrosities.items;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.nortetia.mythicalmonstrosities.testutil.Host;
import org.junit.jupiter.api.Test;

// F4: the creative tab, as the singleplayer client opens it.
class ItemsClientTest {
    @Test
    void f4CreativeTabListsTheModsItemsAndBlocks() throws Exception {
        try (Host client = Host.client(Host.freshDir("f4"))) {
            // Each match gives an item path in group 1 and its slot's x position in group 2, so
            // sidebar entries at x below 120 can be dropped.
            Matcher m = Pattern.compile("item faismythicalmonstrosities:(\\w+) x1 at \\((\\d+)").matcher(client.run("screen creative"));
            List<String> grid = new ArrayList<>();
            while (m.find()) if (Integer.parseInt(m.group(2)) >= 120) grid.add(m.group(1));  // the tab's grid, right of the sidebar
            assertEquals(List.of("harpy_feather", "harpy_lyre", "firmanent_shard", "blood_gemstone", "harvest_gemstone", "blue_gemstone",
                    "bloodstone", "myth_ball", "blood_gemstone_block", "bloodstone_block", "bloodstone_ore", "magilily",
                    "stardais_aurelia", "stardais_luminara", "stardais_nocturna"), grid);
        }
    }
}
