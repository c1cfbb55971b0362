// Stand-in for Cobblemon's ShowdownInterpreter: records the Showdown messages a battle receives.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle

object ShowdownInterpreter {
    fun interpret(battle: PokemonBattle, message: String) {
        battle.showdownMessages.add(message)
        println("[showdown] battle ${battle.battleId}: ${message.replace('\n', ' ')}")
    }
}
