// Stand-in for Fabric API's ClientEntityEvents, fired by the stand-in client when an entity leaves its world.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_638;

public final class ClientEntityEvents {
    public static final Event<Unload> ENTITY_UNLOAD = Event.create(listeners -> (entity, world) ->
            listeners.forEach(listener -> listener.onUnload(entity, world)));

    public interface Unload {
        void onUnload(class_1297 entity, class_638 world);
    }
}
