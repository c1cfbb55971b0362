// Stand-in for Cobblemon's BattleRegistry: running battles; the host starts and ends them.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.CobblemonEvents.BattleEvent
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.helditem.CobblemonHeldItemManager
import java.util.UUID
import net.minecraft.class_3222

object BattleRegistry {
    private val battles = linkedMapOf<UUID, PokemonBattle>()

    @JvmStatic
    fun getBattle(id: UUID): PokemonBattle? = battles[id]

    @JvmStatic
    fun getBattleByParticipatingPlayer(player: class_3222): PokemonBattle? =
        battles.values.firstOrNull { battle -> battle.players.any { it.method_5667() == player.method_5667() } }

    @JvmStatic
    fun startBattle(player: class_3222, party: List<Pokemon>, wild: PokemonEntity): PokemonBattle {
        val battle = PokemonBattle(
            BattleSide(PlayerBattleActor(player, party.map(::BattlePokemon))),
            BattleSide(PokemonBattleActor(BattlePokemon(wild.pokemon))),
        )
        battles[battle.battleId] = battle
        battle.actors.flatMap { it.pokemonList }.forEach { it.entity?.battleId = battle.battleId }
        println("[battle] ${battle.battleId} started: ${player.method_5477().string} vs wild ${wild.pokemon.species.name}")
        CobblemonEvents.BATTLE_STARTED_PRE.post(BattleEvent(battle))
        // The teams are only printed here, while Cobblemon sends them to its Showdown battle
        // engine, which then runs the battle.
        println("[battle] teams sent to Showdown: ${teams(battle)}")
        CobblemonEvents.BATTLE_STARTED_POST.post(BattleEvent(battle))
        return battle
    }

    @JvmStatic
    fun endBattle(battle: PokemonBattle, fled: Boolean) {
        (if (fled) CobblemonEvents.BATTLE_FLED else CobblemonEvents.BATTLE_VICTORY).post(BattleEvent(battle))
        for (battlePokemon in battle.actors.flatMap { it.pokemonList }) {
            battlePokemon.postBattlePokemonOperations.forEach { it(battlePokemon) }
            battlePokemon.entity?.battleId = null
        }
        battles.remove(battle.battleId)
        println("[battle] ${battle.battleId} ended: ${if (fled) "fled" else "victory"}; ${teams(battle)}")
    }

    private fun teams(battle: PokemonBattle) = battle.actors.flatMap { it.pokemonList }.joinToString(", ") {
        val pokemon = it.effectedPokemon
        val item = CobblemonHeldItemManager.showdownId(pokemon.heldItem())?.let { id -> " item $id" } ?: ""
        "${pokemon.species.name} lv ${pokemon.level} HP ${pokemon.currentHealth}/${pokemon.maxHealth} ability ${pokemon.ability}$item"
    }
}
