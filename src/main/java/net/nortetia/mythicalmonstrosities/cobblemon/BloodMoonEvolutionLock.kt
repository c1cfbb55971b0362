/*
 * Vetoes evolutions whose result is a Blood Moon form unless a blood moon is active in the
 * Pokémon's world. The handler subscribes to evolution tests at HIGHEST priority and only looks at
 * tests that have already passed. It matches the result either by the species lock tag or by a
 * "bloodmoon" aspect. It then finds a server world for the Pokémon and, if no blood moon is active
 * there, logs the block and sets the result to false.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.pokemon.Pokemon

import kotlin.jvm.JvmStatic

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager
import net.minecraft.class_2960
import net.minecraft.class_3218

object BloodMoonEvolutionLock {

    @JvmStatic
    fun init() {
        CobblemonEvents.EVOLUTION_TESTED.subscribe(Priority.HIGHEST) { event ->
            if (!event.result) {
                // Failed tests are left alone: the lock only ever turns a pass into a fail.
                return@subscribe
            }

            val evolution = event.evolution
            val resultSpeciesId = normalizeSpeciesIdentifier(evolution.result.species)
            val matchesSpeciesLockTag = resultSpeciesId != null &&
                CobblemonSpeciesTagPools.isBloodMoonEvolutionLocked(resultSpeciesId)
            val matchesBloodMoonAspect = evolution.result.aspects.any {
                it.equals("bloodmoon", ignoreCase = true)
            }

            if (!matchesSpeciesLockTag && !matchesBloodMoonAspect) {
                return@subscribe
            }

            val pokemon = event.pokemon
            // When no world can be found, the evolution is allowed through unchanged.
            val world = resolveServerWorld(pokemon) ?: return@subscribe

            if (!LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON)) {
                FaisMythicalMonstrosities.LOGGER.info(
                    "Blocked Blood Moon evolution '{}' -> '{}' for '{}' (aspects={}, matchSource={}) in {} because no active blood moon",
                    evolution.id,
                    resultSpeciesId?.toString() ?: evolution.result.species,
                    pokemon.uuid,
                    evolution.result.aspects.joinToString(","),
                    if (matchesSpeciesLockTag) "species_tag" else "bloodmoon_aspect",
                    world.method_27983().method_29177()
                )
                event.result = false
            }
        }
    }

    /**
     * Prefers the world of the live entity and falls back to the owner player's method_51469. It
     * returns null when the Pokémon has neither an entity nor an owner player.
     */
    private fun resolveServerWorld(pokemon: Pokemon): class_3218? {
        val fromEntity = pokemon.entity?.method_37908() as? class_3218
        if (fromEntity != null) {
            return fromEntity
        }

        return pokemon.getOwnerPlayer()?.method_51469()
    }

    private fun normalizeSpeciesIdentifier(rawSpecies: String?): class_2960? {
        if (rawSpecies.isNullOrBlank()) {
            return null
        }

        // Example: " Mr Mime" becomes "mr_mime" and then "cobblemon:mr_mime". A value that already
        // contains ':' keeps its own namespace. A null or blank value gives null.
        val normalized = rawSpecies.trim().lowercase().replace(' ', '_')
        return class_2960.method_12829(if (normalized.contains(':')) normalized else "cobblemon:$normalized")
    }
}
