// Stand-in for Fabric API's ServerWorldEvents, fired by the stand-in host when a world unloads.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class ServerWorldEvents {
    public static final Event<Unload> UNLOAD = Event.create(listeners -> (server, world) ->
            listeners.forEach(listener -> listener.onWorldUnload(server, world)));

    public interface Unload {
        void onWorldUnload(MinecraftServer server, class_3218 world);
    }
}
