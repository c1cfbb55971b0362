/*
 * During a blood moon, gives each wild, non-shiny spawn an extra chance to become shiny. The
 * chance starts from the base config value and adds the loot-tag and boosted-tag bonuses for each
 * tag the species has.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import kotlin.jvm.JvmStatic

import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager
import net.minecraft.class_3218

object BloodMoonShinyBoost {

    fun handlePokemonSpawn(spawned: PokemonEntity, world: class_3218) {
        if (!LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON)) {
            return
        }

        val pokemon = spawned.pokemon
        // Owned or already shiny Pokémon are skipped, so the roll can only turn a Pokémon shiny.
        if (!pokemon.isWild() || pokemon.shiny) {
            return
        }

        val speciesId = pokemon.species.resourceIdentifier
        var shinyChance = FaisMythicalMonstrositiesConfig.cobblemon().bloodMoonExtraShinyChance
        if (CobblemonSpeciesTagPools.isEventLoot(speciesId)) {
            shinyChance += FaisMythicalMonstrositiesConfig.cobblemon().bloodMoonLootTagExtraShinyChance
        }
        if (CobblemonSpeciesTagPools.isEventBoosted(speciesId)) {
            shinyChance += FaisMythicalMonstrositiesConfig.cobblemon().bloodMoonBoostedTagExtraShinyChance
        }

        // Example: a base of 0.01 plus tag bonuses of 0.02 and 0.05 gives 0.08, which is compared
        // against the random roll. Sums above 1.0 are capped at 1.0.
        if (world.field_9229.method_43058() < shinyChance.coerceAtMost(1.0)) {
            pokemon.shiny = true
        }
    }

    @JvmStatic
    fun onWorldTick(world: class_3218) {
        // Intentionally does nothing.
    }
}
