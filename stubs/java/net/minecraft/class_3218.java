// Stand-in for Minecraft's ServerWorld (class_3218), for the stand-in host: players, ticking entities and block entities, time, weather, changed blocks, block entities and entities saved in level.json, features placed chunk by chunk.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 implements class_5425 {
    private final MinecraftServer server;
    final List<class_3222> players = new ArrayList<>();
    private final Path dir;
    private final class_26 states;
    private final class_3215 chunkManager = new class_3215();
    private final Set<Long> generatedChunks = new HashSet<>();
    private List<class_6796> features;  // what the biome modifications add here, read at the first chunk
    private boolean generating;
    private JsonArray savedEntities = new JsonArray();  // read with the level, added by loadEntities

    public class_3218(MinecraftServer server, class_5321<class_1937> key, Path dir) {
        super(key, false);
        this.server = server;
        this.dir = dir;
        states = new class_26(dir.resolve("data"), server.method_30611());
        try {
            if (Files.exists(dir.resolve("level.json"))) {
                JsonObject level = JsonParser.parseString(Files.readString(dir.resolve("level.json"))).getAsJsonObject();
                time = level.get("time").getAsLong();
                timeOfDay = level.get("timeOfDay").getAsLong();
                raining = level.get("raining").getAsBoolean();
                thundering = level.get("thundering").getAsBoolean();
                if (level.has("blocks")) level.getAsJsonObject("blocks").entrySet().forEach(e -> {  // "x y z": "id[prop=value,...]"
                    String[] idProps = e.getValue().getAsString().split("[\\[\\],]");
                    class_2680 state = class_7923.field_41175.method_10223(class_2960.method_60654(idProps[0])).method_9564();
                    for (int i = 1; i < idProps.length; i++) state = state.withProperty(idProps[i]);
                    method_8652(pos(e.getKey()), state, 0);
                });
                if (level.has("blockEntities")) level.getAsJsonObject("blockEntities").entrySet().forEach(e -> {  // "x y z": the data of its writeNbt
                    class_2586 blockEntity = blockEntities.get(pos(e.getKey()));
                    if (blockEntity != null) blockEntity.method_11014(class_2487.fromJson(e.getValue().getAsJsonObject()), server.method_30611());
                });
                if (level.has("entities")) savedEntities = level.getAsJsonArray("entities");
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static class_2338 pos(String xyz) {
        String[] p = xyz.split(" ");
        return new class_2338(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }
    private static String key(class_2338 pos) { return pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260(); }

    // The saved entities come back once the server has started, as Minecraft's entity manager adds a loaded chunk's entities:
    // each made from its type, given its data and added to the world (ENTITY_LOAD).
    public void loadEntities() {
        for (JsonElement saved : savedEntities) {
            class_2487 nbt = class_2487.fromJson(saved.getAsJsonObject());
            class_1297 entity = class_7923.field_41177.method_10223(class_2960.method_60654(nbt.method_10558("id"))).method_5883(this);
            if (entity == null) continue;
            entity.readNbt(nbt);
            method_8649(entity);
        }
        savedEntities = new JsonArray();
    }

    public void save() {
        JsonObject level = new JsonObject();
        level.addProperty("time", time);
        level.addProperty("timeOfDay", timeOfDay);
        level.addProperty("raining", raining);
        level.addProperty("thundering", thundering);
        JsonObject changed = new JsonObject();  // the blocks that differ from the flat ground
        blocks.forEach((pos, state) -> changed.addProperty(key(pos), state.toString()));
        level.add("blocks", changed);
        JsonObject blockEntityData = new JsonObject();
        blockEntities.forEach((pos, blockEntity) -> blockEntityData.add(key(pos), blockEntity.method_38244(server.method_30611()).toJson()));
        level.add("blockEntities", blockEntityData);
        JsonArray entityData = new JsonArray();  // the entities but players, by type id
        for (class_1297 e : entities) {
            if (e instanceof class_3222 || e.method_31481() || !e.method_5864().saved) continue;
            class_2487 nbt = e.writeNbt(new class_2487());
            nbt.method_10582("id", class_7923.field_41177.method_10221(e.method_5864()).toString());
            entityData.add(nbt.toJson());
        }
        level.add("entities", entityData);
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("level.json"), level.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        states.method_125();
    }

    // getBlockState: a chunk's first look-up places its features first, as chunk generation would
    // (a vein reaching into another chunk does not generate that one)
    @Override public class_2680 method_8320(class_2338 pos) {
        int chunkX = pos.method_10263() >> 4, chunkZ = pos.method_10260() >> 4;
        if (!generating && generatedChunks.add(((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL))) {
            if (features == null) features = class_6796.added(this);
            generating = true;
            for (int i = 0; i < features.size(); i++) features.get(i).generate(this, chunkX, chunkZ, new Random(chunkX * 341873128712L + chunkZ * 132897987541L + i));
            generating = false;
        }
        return super.method_8320(pos);
    }

    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }  // setTimeOfDay
    /**
     * Vanilla also sets the clear and rain durations from the first two arguments; this stub
     * ignores them.
     */
    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) {  // setWeather
        this.raining = raining;
        this.thundering = thundering;
    }

    /**
     * Unlike vanilla's tick, this one runs no weather cycle, no scheduled or random block ticks
     * and no mob spawning.
     */
    public void method_18765() {  // tick: time, entities, block entities
        time++;
        // Vanilla advances the time of day only while the doDaylightCycle game rule is on; this
        // stub always advances it.
        timeOfDay++;
        for (class_1297 e : new ArrayList<>(entities)) if (!e.method_31481()) e.method_5773();
        for (class_1297 e : new ArrayList<>(entities)) if (e.method_31481() && !(e instanceof class_3222)) removeEntity(e);
        new ArrayList<>(blockEntities.values()).forEach(this::tickBlockEntity);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void tickBlockEntity(class_2586 be) {
        class_2680 state = be.method_11010();
        class_5558 ticker = ((class_2343) state.method_26204()).method_31645(this, state, (class_2591) be.type);
        if (ticker != null) ticker.method_31703(this, be.field_11867, state, be);
    }

    public void addPlayer(class_3222 player) {
        players.add(player);
        method_8649(player);
        for (class_1297 e : new ArrayList<>(entities)) if (e != player) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(e, player);
    }

    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
        players.remove(entity);
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    /**
     * Vanilla refuses an entity whose UUID is already in the world and returns false; this stub
     * always adds it and returns true.
     */
    @Override public boolean method_8649(class_1297 entity) {  // spawnEntity
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        // Vanilla starts tracking only for players within the entity type's tracking range.
        for (class_3222 p : new ArrayList<>(players)) if (p != entity) EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(entity, p);  // everyone in the world sees it
        return true;
    }

    @Override public MinecraftServer method_8503() { return server; }  // getServer
    @Override public class_5455 method_30349() { return server.method_30611(); }  // getRegistryManager
    public class_3215 method_14178() { return chunkManager; }  // getChunkManager
    public class_26 method_17983() { return states; }  // getPersistentStateManager
    public Iterable<class_1297> method_27909() { return new ArrayList<>(entities); }  // iterateEntities
    @Override public List<class_3222> method_18456() { return players; }  // getPlayers

    public class_1297 method_14190(UUID uuid) {  // getEntity
        for (class_1297 e : entities) if (e.method_5667().equals(uuid)) return e;
        return null;
    }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {  // getPlayers
        List<class_3222> found = new ArrayList<>();
        for (class_3222 p : players) if (predicate.test(p)) found.add(p);
        return found;
    }

    /**
     * Vanilla sends the particles only to players within 32 blocks and returns how many got them;
     * this stub prints them and returns the count of every player in the world.
     */
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {  // spawnParticles
        System.out.printf(Locale.ROOT, "[particle] %s at %.1f %.1f %.1f x%d%n", particle, x, y, z, count);
        return players.size();
    }
}
