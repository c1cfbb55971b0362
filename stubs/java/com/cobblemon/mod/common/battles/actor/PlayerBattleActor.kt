// Stand-in for Cobblemon's PlayerBattleActor: a player and their party.
package com.cobblemon.mod.common.battles.actor

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import net.minecraft.class_3222

/**
 * Never null here, unlike Cobblemon's lookup by UUID.
 */
class PlayerBattleActor(override val entity: class_3222, pokemonList: List<BattlePokemon>) :
    BattleActor(pokemonList), EntityBackedBattleActor {
    override fun getPlayerUUIDs() = listOf(entity.method_5667())
}
