// Stand-in for Minecraft's MinecraftServer, for the stand-in host: Overworld, Nether and End, the data packs on the class path, players, ticks, save and stop.
package net.minecraft.server;

import com.cobblemon.mod.common.data.CobblemonDataProvider;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.*;

public class MinecraftServer {
    private final Path worldDir;
    private final class_5455 registries = new class_5455() { };
    private final class_3300 resources = class_3300.ofClassPath();
    private final class_2989 advancements = new class_2989();
    private final class_9383.class_9385 lootTables = new class_9383.class_9385();
    private final class_3324 playerManager = new class_3324(this);
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private class_2170 commandManager;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    // The data packs (Cobblemon's registries, advancements, loot tables) and commands, SERVER_STARTING, the three worlds, SERVER_STARTED, the saved entities.
    public void start() {
        loadDataPacks();
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        for (class_5321<class_1937> key : List.of(class_1937.field_25179, class_1937.field_25180, class_1937.field_25181)) {
            worlds.put(key, new class_3218(this, key, worldDir.resolve(key.method_29177().method_12832())));
        }
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
        worlds.values().forEach(class_3218::loadEntities);
    }

    private void loadDataPacks() {
        CobblemonDataProvider.INSTANCE.reload(resources);
        advancements.load(resources);
        lootTables.load(resources, registries);
        commandManager = new class_2170();
    }

    public void reload() {
        loadDataPacks();
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, resources, true);
    }

    public void tick() {
        for (class_3218 world : worlds.values()) {
            world.method_18765();
            ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(world);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void save() { worlds.values().forEach(class_3218::save); }

    // SERVER_STOPPING, the players leave, the worlds are saved, unloaded and closed.
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        new ArrayList<>(playerManager.method_14571()).forEach(playerManager::remove);
        save();
        worlds.values().forEach(world -> {
            ServerWorldEvents.UNLOAD.invoker().onWorldUnload(this, world);
            world.save();  // a closing world writes its chunks once more, as Minecraft's does
        });
    }

    public void execute(Runnable task) { task.run(); }  // the host runs on one thread
    public boolean method_3724() { return false; }  // isSingleplayer
    public int method_3788() { return playerManager.method_14571().size(); }  // getCurrentPlayerCount
    public class_3324 method_3760() { return playerManager; }  // getPlayerManager
    public class_2989 method_3851() { return advancements; }  // getAdvancementLoader
    public class_3300 method_34864() { return resources; }  // getResourceManager
    public class_9383.class_9385 method_58576() { return lootTables; }  // getReloadableRegistries
    public class_5455 method_30611() { return registries; }  // getRegistryManager
    public class_2170 method_3734() { return commandManager; }  // getCommandManager
    public class_3218 method_30002() { return worlds.get(class_1937.field_25179); }  // getOverworld
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }  // getWorld
    public Collection<class_3218> method_3738() { return worlds.values(); }  // getWorlds
}
