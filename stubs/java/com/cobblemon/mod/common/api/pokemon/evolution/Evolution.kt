// Stand-in for Cobblemon's Evolution: one entry of a species' "evolutions" (id, result properties, requirements "level" and "friendship").
package com.cobblemon.mod.common.api.pokemon.evolution

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.pokemon.PokemonProperties
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution
import com.google.gson.JsonObject

open class Evolution(val id: String, private val resultText: String, private val requirements: List<JsonObject>) {
    val result: PokemonProperties get() = PokemonProperties.parse(resultText)

    fun test(pokemon: Pokemon): Boolean {
        val event = CobblemonEvents.EvolutionTestedEvent(pokemon, this, requirements.all { meets(pokemon, it) })
        CobblemonEvents.EVOLUTION_TESTED.post(event)
        return event.result
    }

    fun forceEvolve(pokemon: Pokemon) {
        val before = pokemon.species.name
        result.apply(pokemon)
        println("[evolution] $before evolved into ${pokemon.species.name} ($id)")
    }

    /**
     * Only level and friendship requirements are checked here and any other variant fails, whereas
     * Cobblemon evaluates each of its requirement types.
     */
    private fun meets(pokemon: Pokemon, requirement: JsonObject) = when (requirement.get("variant")?.asString) {
        "level" -> pokemon.level in (requirement.get("minLevel")?.asInt ?: 1)..(requirement.get("maxLevel")?.asInt ?: Int.MAX_VALUE)
        "friendship" -> pokemon.friendship >= requirement.get("amount").asInt
        else -> false
    }

    companion object {
        fun fromJson(json: JsonObject): Evolution {
            val id = json.get("id").asString
            val result = json.get("result").asString
            val requirements = json.getAsJsonArray("requirements")?.map { it.asJsonObject }.orEmpty()
            return if (json.get("variant")?.asString == "item_interact") {
                ItemInteractionEvolution(id, result, requirements, json.get("requiredContext").asString)
            } else {
                Evolution(id, result, requirements)
            }
        }
    }
}
