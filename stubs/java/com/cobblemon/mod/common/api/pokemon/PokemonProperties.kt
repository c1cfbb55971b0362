// Stand-in for Cobblemon's PokemonProperties: parses `<species> level=N shiny ability=... scale=... <aspect>` and builds Pokémon from it.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.CobblemonEntities
import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1937
import net.minecraft.class_3222

class PokemonProperties {
    var species: String? = null
    var level: Int? = null
    var shiny: Boolean? = null
    var ability: String? = null
    var scaleModifier: Float? = null
    val aspects = mutableSetOf<String>()

    fun hasSpecies() = species != null

    fun apply(pokemon: Pokemon) {
        species?.let { PokemonSpecies.getByName(it) }?.let { pokemon.species = it }
        level?.let { pokemon.level = it }
        shiny?.let { pokemon.shiny = it }
        ability?.let { Abilities.get(it) }?.let { pokemon.ability = it.name }  // an ability that nothing registered is not taken
        scaleModifier?.let { pokemon.scaleModifier = it }
        pokemon.forcedAspects = pokemon.forcedAspects + aspects
        pokemon.updateAspects()
    }

    fun create(): Pokemon {
        val pokemon = Pokemon(PokemonSpecies.getByName(species ?: throw IllegalArgumentException("No species given")))
        apply(pokemon)
        pokemon.currentHealth = pokemon.maxHealth
        return pokemon
    }

    /**
     * The player argument is ignored in this stub, unlike Cobblemon, which passes it on to create.
     */
    fun createEntity(world: class_1937, player: class_3222? = null) = PokemonEntity(world, create(), CobblemonEntities.POKEMON)

    companion object {
        fun parse(text: String): PokemonProperties {
            val properties = PokemonProperties()
            for (token in text.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }) {
                val value = token.substringAfter('=', "")
                when (if ('=' in token) token.substringBefore('=').lowercase() else null) {
                    null -> when {
                        properties.species == null && PokemonSpecies.getByName(token) != null -> properties.species = token
                        token.equals("shiny", ignoreCase = true) -> properties.shiny = true
                        else -> properties.aspects += token.lowercase()
                    }
                    "species" -> properties.species = value.takeIf { PokemonSpecies.getByName(it) != null }
                    "level", "lvl" -> properties.level = value.toInt()
                    "shiny" -> properties.shiny = value.toBooleanStrict()
                    "ability" -> properties.ability = value
                    "scale", "scale_modifier" -> properties.scaleModifier = value.toFloat()
                    "aspect", "aspects" -> properties.aspects += value.lowercase().split(',')
                }
            }
            return properties
        }
    }
}
