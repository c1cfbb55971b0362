package net.nortetia.mythicalmonstrosities.datapack;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.cobblemon.MegaShowdownCompat;

// Compatibility hooks for Mega Showdown; without that mod they register nothing.
public final class MegaShowdownFabric {
    private static boolean registered;

    private MegaShowdownFabric() {
    }

    public static void registerLifecycleHooks() {
        if (registered || !MegaShowdownCompat.isMegaShowdownLoaded()) {
            return;
        }
        registered = true;

        // Mega Showdown owns the Showdown conditions and held items; ours are read from its "mega_showdown/" data paths.
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                FaisMythicalMonstrosities.LOGGER.info("Mega Showdown detected: Showdown conditions and held items are left to Mega Showdown."));
    }
}
