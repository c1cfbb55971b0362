// Stand-in for Minecraft's ClientWorld (class_638), for the stand-in host: follows its server world's time and weather; holds the client's view of the entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;

public class class_638 extends class_1937 {
    private final class_3218 server;
    private Map<class_1297, class_1297> copies = new IdentityHashMap<>();

    public class_638(class_3218 server) {
        super(server.method_27983(), true);
        this.server = server;
    }

    // What the time, weather, chunk, spawn, move and remove packets would bring each tick: the server's time, weather and blocks, and for each of
    // its entities the client's view (a copy with its id and UUID that follows it, or the entity itself).
    public void sync(Function<class_1297, class_1297> clientView) {
        time = server.time;
        timeOfDay = server.timeOfDay;
        raining = server.raining;
        thundering = server.thundering;
        blocks.clear();
        blocks.putAll(server.blocks);
        Map<class_1297, class_1297> now = new IdentityHashMap<>();
        for (class_1297 entity : server.entities) {
            class_1297 view = copies.get(entity);
            if (view == null) {
                view = clientView.apply(entity);
                view.method_5838(entity.method_5628());
                view.uuid = entity.uuid;
            }
            if (view != entity) {
                follow(view, entity);
            }
            now.put(entity, view);
        }
        copies.forEach((entity, view) -> {
            if (!now.containsKey(entity)) {
                ClientEntityEvents.ENTITY_UNLOAD.invoker().onUnload(view, this);
            }
        });
        copies = now;
        entities.clear();
        entities.addAll(now.values());
    }

    private static void follow(class_1297 view, class_1297 entity) {
        view.x = entity.x;
        view.y = entity.y;
        view.z = entity.z;
        view.yaw = entity.yaw;
        view.pitch = entity.pitch;
        view.headYaw = entity.headYaw;
        view.field_6012 = entity.field_6012;
        if (view instanceof class_1309 living && entity instanceof class_1309 source) {
            living.field_6220 = source.field_6220;
            living.field_6283 = source.field_6283;
        }
    }

    public Map<class_2338, class_2586> blockEntities() {
        return server.blockEntities;
    }

    @Override
    public boolean method_8649(class_1297 entity) {  // spawnEntity
        return entities.add(entity);
    }

    public Iterable<class_1297> method_18112() {  // getEntities
        return entities;
    }

    @Override
    public List<class_742> method_18456() {  // getPlayers
        List<class_742> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_742 player) {
                players.add(player);
            }
        }
        return players;
    }

    @Override
    public class_5455 method_30349() {  // getRegistryManager
        return server.method_30349();
    }

    public class_243 getSkyColor(class_243 cameraPos, float tickDelta) {
        float daylight = Math.max(0.0F, Math.min(1.0F, (float) Math.cos(method_30274(tickDelta) * Math.PI * 2) * 2.0F + 0.5F));
        // A fixed sky colour here, unlike Minecraft, which blends the biome sky colours around the
        // camera position.
        double r = 0x78 / 255.0 * daylight, g = 0xA7 / 255.0 * daylight, b = 0xFF / 255.0 * daylight;
        float rain = method_8430(tickDelta);
        if (rain > 0.0F) {
            double gray = (r * 0.3 + g * 0.59 + b * 0.11) * 0.6, keep = 1.0 - rain * 0.75;
            r = r * keep + gray * (1 - keep);
            g = g * keep + gray * (1 - keep);
            b = b * keep + gray * (1 - keep);
        }
        // Minecraft also brightens the sky during a lightning flash; this stub has no such step.
        float thunder = method_8478(tickDelta);
        if (thunder > 0.0F) {
            double gray = (r * 0.3 + g * 0.59 + b * 0.11) * 0.2, keep = 1.0 - thunder * 0.75;
            r = r * keep + gray * (1 - keep);
            g = g * keep + gray * (1 - keep);
            b = b * keep + gray * (1 - keep);
        }
        return new class_243(r, g, b);
    }

    public float method_23787(float tickDelta) {  // getStarBrightness
        float g = 1.0F - ((float) Math.cos(method_30274(tickDelta) * Math.PI * 2) * 2.0F + 0.25F);
        g = Math.max(0.0F, Math.min(1.0F, g));
        return g * g * 0.5F;
    }
}
