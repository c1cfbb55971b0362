// Stand-in for Fabric API's ServerLifecycleEvents, fired by the stand-in host on start, stop and data pack reload.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3300;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = Event.create(listeners -> server ->
            listeners.forEach(listener -> listener.onServerStarting(server)));
    public static final Event<ServerStarted> SERVER_STARTED = Event.create(listeners -> server ->
            listeners.forEach(listener -> listener.onServerStarted(server)));
    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(listeners -> server ->
            listeners.forEach(listener -> listener.onServerStopping(server)));
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = Event.create(listeners -> (server, resourceManager, success) ->
            listeners.forEach(listener -> listener.endDataPackReload(server, resourceManager, success)));

    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, class_3300 resourceManager, boolean success);
    }
}
