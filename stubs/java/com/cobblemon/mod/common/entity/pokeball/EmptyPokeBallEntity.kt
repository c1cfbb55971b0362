// Stand-in for Cobblemon's EmptyPokeBallEntity: a ball thrown at a Pokémon; attemptCatch, on a live wild one, rolls the capture and fires the events.
package com.cobblemon.mod.common.entity.pokeball

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.pokeball.catching.CaptureContext
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokeball.PokeBall
import net.minecraft.class_3222

class EmptyPokeBallEntity(val pokeBall: PokeBall, val thrower: class_3222) {
    fun attemptCatch(target: PokemonEntity): Boolean {
        val pokemon = target.pokemon
        if (target.method_31481() || !pokemon.isWild) {  // the ball catches only a live wild Pokémon; else it drops
            println("[capture] ${thrower.method_5477().string} threw ${pokeBall.name}: no wild Pokémon there to catch")
            return false
        }
        val rate = pokeBall.catchRateModifier.modifyCatchRate(pokemon.species.catchRate.toFloat(), thrower, pokemon)
        val healthFactor = (3f * pokemon.maxHealth - 2f * pokemon.currentHealth) / (3f * pokemon.maxHealth)
        // A single roll decides the catch at once. Cobblemon's ball works out shakes with its
        // capture calculator and plays them out over ticks before the result.
        val success = target.method_37908().field_9229.method_43057() < rate * healthFactor / 255f
        val event = CobblemonEvents.CaptureCalculatedEvent(thrower, target, this, CaptureContext(if (success) 4 else 0, success, false))
        CobblemonEvents.POKE_BALL_CAPTURE_CALCULATED.post(event)
        val caught = event.captureResult.isSuccessfulCapture
        println("[capture] ${thrower.method_5477().string} threw ${pokeBall.name} at ${pokemon.species.name} (catch rate $rate): ${if (caught) "caught" else "broke free"}")
        if (!caught) return false
        pokemon.ownerPlayer = thrower
        Cobblemon.getParty(thrower).add(pokemon)
        target.method_31472()
        pokemon.entity = null
        CobblemonEvents.POKEMON_CAPTURED.post(CobblemonEvents.PokemonCapturedEvent(pokemon, thrower))
        return true
    }
}
