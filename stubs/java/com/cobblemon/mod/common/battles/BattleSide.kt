// Stand-in for Cobblemon's BattleSide: the actors on one side of a battle.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor

class BattleSide(vararg val actors: BattleActor) {
    lateinit var battle: PokemonBattle

    init {
        actors.forEach { it.side = this }
    }

    fun getOppositeSide(): BattleSide = if (battle.side1 === this) battle.side2 else battle.side1
}
