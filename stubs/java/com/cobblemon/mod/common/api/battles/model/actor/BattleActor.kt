// Stand-in for Cobblemon's BattleActor: one participant of a battle side with its Pokémon.
package com.cobblemon.mod.common.api.battles.model.actor

import com.cobblemon.mod.common.battles.BattleSide
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import java.util.UUID

abstract class BattleActor(val pokemonList: List<BattlePokemon>) {
    lateinit var side: BattleSide

    abstract fun getPlayerUUIDs(): List<UUID>

    fun isForPokemon(pokemonEntity: PokemonEntity): Boolean = pokemonList.any { it.entity === pokemonEntity }
}
