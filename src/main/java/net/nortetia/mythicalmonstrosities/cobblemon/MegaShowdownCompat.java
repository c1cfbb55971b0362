/*
 * Detects whether the Mega Showdown mod is present by first checking a few known mod ids and then
 * scanning every loaded mod's display name.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

public final class MegaShowdownCompat {
    /**
     * Spelling variants of the mod id; isModLoaded is tried for each one and the method returns
     * true on the first match.
     */
    private static final Set<String> KNOWN_MOD_IDS = Set.of(
            "mega_showdown",
            "megashowdown",
            "mega-showdown"
    );

    private MegaShowdownCompat() {
    }

    public static boolean isMegaShowdownLoaded() {
        FabricLoader loader = FabricLoader.getInstance();
        for (String modId : KNOWN_MOD_IDS) {
            if (loader.isModLoaded(modId))
                return true;
        }

        // Fallback when no id matches: any loaded mod whose metadata name equals "Mega Showdown",
        // ignoring case, counts as present. Null names are skipped.
        return loader.getAllMods().stream().anyMatch(container -> {
            String name = container.getMetadata().getName();
            return name != null && name.equalsIgnoreCase("Mega Showdown");
        });
    }

}
