// Stand-in for Cobblemon's ShowdownInterpreter: records the Showdown messages a battle receives and runs the "move" lines' instructions.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.moves.MoveTemplate
import com.cobblemon.mod.common.battles.interpreter.Effect
import com.cobblemon.mod.common.battles.interpreter.instructions.MoveInstruction

object ShowdownInterpreter {
    fun interpret(battle: PokemonBattle, message: String) {
        battle.showdownMessages.add(message)
        println("[showdown] battle ${battle.battleId}: ${message.replace('\n', ' ')}")
        // "|move|p1a: <user>|<Move Name>|p2a: <target>": the user is found by side and name; the effect id is the move's id
        for (line in message.lines().filter { it.startsWith("|move|") }) {
            val parts = line.split("|")
            val side = if (parts[2].startsWith("p1")) battle.side1 else battle.side2
            val user = side.actors.flatMap { it.pokemonList }.firstOrNull { it.effectedPokemon.species.name == parts[2].substringAfter(": ") }
            MoveInstruction(user, MoveTemplate(parts[3]), Effect(parts[3].lowercase().filter { it.isLetterOrDigit() })).invoke(battle)
        }
    }
}
