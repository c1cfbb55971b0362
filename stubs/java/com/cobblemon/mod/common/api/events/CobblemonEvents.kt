// Stand-in for Cobblemon's CobblemonEvents: the observables the mod subscribes to, with their event classes.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.entity.SpawnEvent
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution
import com.cobblemon.mod.common.api.reactive.SimpleObservable
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_3218
import net.minecraft.class_3222

object CobblemonEvents {
    /**
     * The four battle observables share this one class here, whereas Cobblemon gives each its own
     * event class.
     */
    class BattleEvent(val battle: PokemonBattle)
    class EvolutionTestedEvent(val pokemon: Pokemon, val evolution: Evolution, var result: Boolean)
    class PokemonCapturedEvent(val pokemon: Pokemon, val player: class_3222)
    class PokemonSentPostEvent(val pokemon: Pokemon, val pokemonEntity: PokemonEntity, val level: class_3218)
    class HeldItemPostEvent(val pokemon: Pokemon, val received: class_1799, val returned: class_1799)
    class CaptureCalculatedEvent(
        val thrower: class_1309,
        val pokemonEntity: PokemonEntity,
        val pokeBallEntity: EmptyPokeBallEntity,
        var captureResult: CaptureContext,
    )

    /**
     * A plain SimpleObservable in this stub, so no listener can cancel the battle, unlike
     * Cobblemon, where this event is cancelable.
     */
    @JvmField val BATTLE_STARTED_PRE = SimpleObservable<BattleEvent>()
    @JvmField val BATTLE_STARTED_POST = SimpleObservable<BattleEvent>()
    @JvmField val BATTLE_VICTORY = SimpleObservable<BattleEvent>()
    @JvmField val BATTLE_FLED = SimpleObservable<BattleEvent>()
    @JvmField val EVOLUTION_TESTED = SimpleObservable<EvolutionTestedEvent>()
    @JvmField val ENTITY_SPAWN = SimpleObservable<SpawnEvent<*>>()
    @JvmField val POKEMON_CAPTURED = SimpleObservable<PokemonCapturedEvent>()
    @JvmField val POKEMON_SENT_POST = SimpleObservable<PokemonSentPostEvent>()
    @JvmField val HELD_ITEM_POST = SimpleObservable<HeldItemPostEvent>()
    @JvmField val POKE_BALL_CAPTURE_CALCULATED = SimpleObservable<CaptureCalculatedEvent>()
    @JvmField val POKEMON_INTERACTION_GUI_CREATION = SimpleObservable<PokemonInteractionGUICreationEvent>()
}
