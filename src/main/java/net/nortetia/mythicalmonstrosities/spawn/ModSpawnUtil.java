/*
 * Spawns Cobblemon Pokémon from a properties string at exact coordinates and routes each spawn
 * through Cobblemon's entity-spawn event, so listeners can cancel it. spawnPokemonEntity does the
 * following in order: it parses the string, builds and places the entity, attaches a spawn cause,
 * and posts the event. Only after that does it initialize the entity and add it to the world. The
 * spawn cause needs a spawner, so one spawner per source name is built by reflection and kept in a
 * shared concurrent map.
 */
package net.nortetia.mythicalmonstrosities.spawn;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.detail.SpawnPool;
import com.cobblemon.mod.common.api.spawning.preset.BestSpawnerConfig;
import com.cobblemon.mod.common.api.spawning.spawner.BasicSpawner;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonSpawnablePosition;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3730;

public final class ModSpawnUtil {
    public static final String LUNAR_SPAWN_TAG = "fmm_lunar_spawn";

    /**
     * Keyed by source name, and computeIfAbsent builds each spawner once even under concurrent
     * calls. ConcurrentHashMap rejects null keys, so sourceName must not be null.
     */
    private static final Map<String, BasicSpawner> SPAWNERS = new ConcurrentHashMap<>();

    private ModSpawnUtil() {
    }

    public static boolean spawnPokemon(
        class_3218 world,
        class_243 pos,
        String pokemonProperties,
        class_3222 sourcePlayer,
        String sourceName,
        String tag
    ) {
        // Every failure reason of spawnPokemonEntity collapses into false here.
        return spawnPokemonEntity(world, pos, pokemonProperties, sourcePlayer, sourceName, tag) != null;
    }

    /**
     * Returns null when the string parses and names a species. Otherwise it returns a message,
     * using Cobblemon's own exception text when that text is non-blank.
     */
    public static String validateProperties(String pokemonPropertiesString) {
        try {
            PokemonProperties properties = PokemonProperties.Companion.parse(pokemonPropertiesString);
            return properties.hasSpecies() ? null : "The properties string must include a species.";
        } catch (RuntimeException exception) {
            String message = exception.getMessage();
            return message != null && !message.isBlank() ? message : "Cobblemon rejected the properties string.";
        }
    }

    public static PokemonEntity spawnPokemonEntity(
        class_3218 world,
        class_243 pos,
        String pokemonPropertiesString,
        class_3222 sourcePlayer,
        String sourceName,
        String tag
    ) {
        PokemonProperties properties;
        try {
            properties = PokemonProperties.Companion.parse(pokemonPropertiesString);
        } catch (RuntimeException exception) {
            // An unparsable string gives null rather than an exception, like every later failure
            // path.
            return null;
        }

        if (!properties.hasSpecies()) {
            return null;
        }

        PokemonEntity pokemonEntity = properties.createEntity(world, sourcePlayer);

        if (tag != null && !tag.isBlank()) {
            pokemonEntity.method_5780(tag);
        }

        // The entity keeps its own yaw and pitch, while the spawn direction gets a random angle in
        // [0, 360) from the entity's random source.
        pokemonEntity.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, pokemonEntity.method_36454(), pokemonEntity.method_36455());
        pokemonEntity.method_5841().method_12778(PokemonEntity.getSPAWN_DIRECTION(), pokemonEntity.method_59922().method_43057() * 360.0F);

        SpawnCause cause = new SpawnCause(getSpawner(sourceName), sourcePlayer);
        pokemonEntity.setSpawnCause(cause);

        class_2338 blockPos = class_2338.method_49638(pos);
        // Listeners see the floored block position of pos, even though the entity sits at the
        // exact coordinates.
        SpawnEvent<PokemonEntity> event = new SpawnEvent<>(pokemonEntity, new BloodMoonSpawnablePosition(world, blockPos, cause));
        // The completion callback does nothing, so whether to continue is read from the event's
        // canceled flag afterward.
        CobblemonEvents.ENTITY_SPAWN.post(new SpawnEvent[]{event}, postedEvent -> Unit.INSTANCE);

        if (event.isCanceled()) {
            return null;
        }

        // Initialization runs only after the event passed, so a canceled spawn never initializes
        // an entity; blockPos supplies the local difficulty.
        pokemonEntity.method_5943(world, world.method_8404(blockPos), class_3730.field_16467, null);

        // A world that refuses the entity yields null, just like a cancel.
        return world.method_8649(pokemonEntity) ? pokemonEntity : null;
    }

    private static BasicSpawner getSpawner(String sourceName) {
        return SPAWNERS.computeIfAbsent(sourceName, ModSpawnUtil::createSpawner);
    }

    /**
     * Pokémon-per-chunk is read once, so a cached spawner keeps the value it was built with. The
     * four-argument constructor is preferred and receives the best-spawner config's world buckets;
     * if that constructor is absent, the three-argument one is used.
     */
    private static BasicSpawner createSpawner(String sourceName) {
        float pokemonPerChunk = Cobblemon.INSTANCE.getConfig().getPokemonPerChunk();
        try {
            Constructor<BasicSpawner> spawnerConstructor;
            try {
                spawnerConstructor = BasicSpawner.class.getConstructor(String.class, SpawnPool.class, float.class, Map.class);
            } catch (NoSuchMethodException exception) {
                return BasicSpawner.class.getConstructor(String.class, SpawnPool.class, float.class)
                    .newInstance(sourceName, CobblemonSpawnPools.WORLD_SPAWN_POOL, pokemonPerChunk);
            }

            BestSpawnerConfig config = Cobblemon.INSTANCE.getBestSpawner().getConfig();
            Object worldBuckets = config.getClass().getMethod("getWorldBuckets").invoke(config);
            return spawnerConstructor.newInstance(sourceName, CobblemonSpawnPools.WORLD_SPAWN_POOL, pokemonPerChunk, worldBuckets);
        } catch (ReflectiveOperationException exception) {
            // Because computeIfAbsent stores nothing when its function throws, a later spawn for
            // the same source retries creation.
            throw new IllegalStateException("Could not create a lunar spawner with this Cobblemon version.", exception);
        }
    }
}
