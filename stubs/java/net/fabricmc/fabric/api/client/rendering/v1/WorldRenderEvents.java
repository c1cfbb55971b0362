// Stand-in for Fabric API's WorldRenderEvents, fired by the stand-in client while it renders a frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    public static final Event<Start> START = Event.create(listeners -> context ->
            listeners.forEach(listener -> listener.onStart(context)));
    public static final Event<AfterSetup> AFTER_SETUP = Event.create(listeners -> context ->
            listeners.forEach(listener -> listener.afterSetup(context)));
    public static final Event<Last> LAST = Event.create(listeners -> context ->
            listeners.forEach(listener -> listener.onLast(context)));

    public interface Start {
        void onStart(WorldRenderContext context);
    }

    public interface AfterSetup {
        void afterSetup(WorldRenderContext context);
    }

    public interface Last {
        void onLast(WorldRenderContext context);
    }
}
