package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.api.pokeball.catching.CatchRateModifier
import com.cobblemon.mod.common.pokemon.Pokemon
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonMinibossMarker
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig
import net.minecraft.class_1309

/**
 * Mythus Ball catch modifier.
 *
 * Multiplies the catch rate of Pokémon carrying the "myths" label and of unowned
 * Blood Moon minibosses (marked via BloodMoonMinibossMarker). Minibosses use the
 * configured multiplier; everything else valid uses the fixed myths multiplier.
 */
class MythusBallCatchRateModifier : CatchRateModifier {

    override fun value(thrower: class_1309, pokemon: Pokemon): Float =
        if (isValid(thrower, pokemon)) multiplier(pokemon) else 1.0f

    override fun behavior(thrower: class_1309, pokemon: Pokemon): CatchRateModifier.Behavior =
        CatchRateModifier.Behavior.MULTIPLY

    override fun isValid(thrower: class_1309, pokemon: Pokemon): Boolean =
        pokemon.hasLabels(MYTHS_LABEL) || isBloodMoonMiniboss(pokemon)

    override fun modifyCatchRate(
        currentCatchRate: Float,
        thrower: class_1309,
        pokemon: Pokemon,
    ): Float = if (isValid(thrower, pokemon)) currentCatchRate * multiplier(pokemon) else currentCatchRate

    private fun multiplier(pokemon: Pokemon): Float =
        if (isBloodMoonMiniboss(pokemon)) {
            FaisMythicalMonstrositiesConfig.bloodMoon().minibossMythusBallCatchMultiplier
        } else {
            MYTHS_MULTIPLIER
        }

    private fun isBloodMoonMiniboss(pokemon: Pokemon): Boolean =
        !pokemon.isPlayerOwned && BloodMoonMinibossMarker.isMarkedPersistentData(pokemon.persistentData)

    companion object {
        private const val MYTHS_LABEL = "myths"
        private const val MYTHS_MULTIPLIER = 4.5f
    }
}
