// Stand-in for Cobblemon's BattlePokemon: a Pokémon in a battle and the operations to run when the battle ends.
package com.cobblemon.mod.common.battles.pokemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon

class BattlePokemon(val effectedPokemon: Pokemon) {
    val entity: PokemonEntity? get() = effectedPokemon.entity
    val postBattlePokemonOperations = mutableListOf<(BattlePokemon) -> Unit>()
}
