/*
 * Client entry point; its only setup step registers the item tooltip handler.
 */
package net.nortetia.mythicalmonstrosities.client;

import net.fabricmc.api.ClientModInitializer;

public final class MythicalMonstrositiesClientLifecycle implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ModItemTooltipHandler.register();
    }
}
