package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

/** Matches only [PokemonEntity] instances. */
object LootoadCobblemonHooksTickWorldInlinedFilterIsInstanceClosure : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean = it is PokemonEntity
}
