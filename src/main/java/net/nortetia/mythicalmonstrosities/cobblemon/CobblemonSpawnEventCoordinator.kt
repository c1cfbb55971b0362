/*
 * Routes each Cobblemon entity-spawn event to four spawn handlers in a fixed order. init
 * subscribes once to ENTITY_SPAWN and drops events whose entity is not a PokemonEntity or whose
 * method_37908 result is not a class_3218. It then passes the pokemon and world to each handler
 * through runSpawnHandler, so an exception in one handler is logged and the later handlers still
 * run.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.entity.SpawnEvent
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities
import net.minecraft.class_3218

/**
 * Central Cobblemon [SpawnEvent] routing.
 *
 * Runs each spawn handler in order and logs a failing handler without stopping the others.
 */
object CobblemonSpawnEventCoordinator {

    /**
     * Set on the first init call and never cleared, so later calls return before subscribing again
     * and each handler runs once per spawn.
     */
    private var initialized = false

    @JvmStatic
    fun init() {
        if (initialized) {
            return
        }
        initialized = true

        CobblemonEvents.ENTITY_SPAWN.subscribe(Priority.NORMAL) { event ->
            val pokemon = event.entity as? PokemonEntity ?: return@subscribe
            val world = pokemon.method_37908() as? class_3218 ?: return@subscribe

            runSpawnHandler("BloodMoonShinyBoost", pokemon, world) { entity, serverWorld ->
                BloodMoonShinyBoost.handlePokemonSpawn(entity, serverWorld)
            }

            runSpawnHandler("LunarEventCobblemonHooks", pokemon, world) { entity, serverWorld ->
                LunarEventCobblemonHooks.handlePokemonSpawn(entity, serverWorld)
            }

            runSpawnHandler("UnownZodiacCobblemonHooks", pokemon, world) { entity, serverWorld ->
                UnownZodiacCobblemonHooks.handlePokemonSpawn(entity, serverWorld)
            }

            runSpawnHandler("LootoadCobblemonHooks", pokemon, world) { entity, serverWorld ->
                LootoadCobblemonHooks.handlePokemonSpawn(entity, serverWorld)
            }
        }
    }

    @JvmStatic
    internal fun runSpawnHandler(
        handlerName: String,
        pokemon: PokemonEntity,
        world: class_3218,
        handler: (PokemonEntity, class_3218) -> Unit,
    ) {
        try {
            handler(pokemon, world)
        } catch (throwable: Throwable) {
            // Throwables of these three kinds are rethrown and stop the remaining handlers. Every
            // other throwable is logged with the handler name, the species resourceIdentifier and
            // a value read from the world, and then swallowed.
            if (throwable is VirtualMachineError || throwable is ThreadDeath || throwable is LinkageError) {
                throw throwable
            }
            FaisMythicalMonstrosities.LOGGER.error(
                "Cobblemon spawn handler '{}' failed for species '{}' in world '{}'",
                handlerName,
                pokemon.pokemon.species.resourceIdentifier,
                world.method_27983().method_29177(),
                throwable,
            )
        }
    }
}
