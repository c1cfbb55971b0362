// Stand-in for Cobblemon's PokemonBattleActor: a wild Pokémon fighting on its own.
package com.cobblemon.mod.common.battles.actor

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import java.util.UUID

class PokemonBattleActor(pokemon: BattlePokemon) : BattleActor(listOf(pokemon)), EntityBackedBattleActor {
    override val entity: PokemonEntity? get() = pokemonList.first().entity
    override fun getPlayerUUIDs() = emptyList<UUID>()
}
