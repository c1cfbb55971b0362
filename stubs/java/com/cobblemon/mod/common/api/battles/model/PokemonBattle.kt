// Stand-in for Cobblemon's PokemonBattle: two sides, their actors and players, and the Showdown messages seen.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.battles.BattleSide
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import java.util.UUID

class PokemonBattle(val side1: BattleSide, val side2: BattleSide) {
    val battleId: UUID = UUID.randomUUID()
    val showdownMessages = mutableListOf<String>()
    val actors get() = side1.actors.toList() + side2.actors
    val players get() = actors.filterIsInstance<PlayerBattleActor>().map { it.entity }

    init {
        side1.battle = this
        side2.battle = this
    }
}
