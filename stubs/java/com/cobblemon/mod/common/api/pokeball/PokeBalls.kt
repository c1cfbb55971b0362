// Stand-in for Cobblemon's PokeBalls: the standard balls (plain multipliers) and add-on balls in `custom`.
package com.cobblemon.mod.common.api.pokeball

import com.cobblemon.mod.common.api.pokeball.catching.CatchRateModifier
import com.cobblemon.mod.common.pokeball.PokeBall
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.util.cobblemonResource
import net.minecraft.class_1309
import net.minecraft.class_2960

object PokeBalls {
    /**
     * Only three balls are defined here, while Cobblemon's PokeBalls registers its full set of
     * balls.
     */
    private val defaults = listOf("poke_ball" to 1f, "great_ball" to 1.5f, "ultra_ball" to 2f).associate { (path, multiplier) ->
        val id = cobblemonResource(path)
        id to PokeBall(id, multiplier(multiplier), emptyList(), 0.8f, id, id, 1.25f, false)
    }
    private val custom = mutableMapOf<class_2960, PokeBall>()

    @JvmStatic
    fun getPokeBall(name: class_2960): PokeBall? = custom[name] ?: defaults[name]

    private fun multiplier(multiplier: Float) = object : CatchRateModifier {
        override fun value(thrower: class_1309, pokemon: Pokemon) = multiplier
        override fun behavior(thrower: class_1309, pokemon: Pokemon) = CatchRateModifier.Behavior.MULTIPLY
        override fun isValid(thrower: class_1309, pokemon: Pokemon) = true
        override fun modifyCatchRate(currentCatchRate: Float, thrower: class_1309, pokemon: Pokemon) = currentCatchRate * multiplier
    }
}
