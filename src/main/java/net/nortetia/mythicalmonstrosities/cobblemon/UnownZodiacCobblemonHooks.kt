/*
 * When a wild Pokemon entity of the cobblemon unown_zodiac species spawns, this may spawn a
 * second, tagged one at the same position and level. The odds depend on whether the world is the
 * class_1937.field_25181 dimension and whether a lunar event is active.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager
import net.nortetia.mythicalmonstrosities.spawn.ModSpawnUtil
import net.minecraft.class_1937
import net.minecraft.class_2960
import net.minecraft.class_3218

object UnownZodiacCobblemonHooks {

    @JvmStatic
    fun handlePokemonSpawn(
        spawned: PokemonEntity,
        world: class_3218
    ) {
        // The same tag string is passed to spawnPokemon below, so returning here keeps a tagged
        // spawn from rolling again.
        if (spawned.method_5752().contains("fmm_lunar_spawn")) {
            return
        }

        val pokemon = spawned.pokemon
        if (!pokemon.isWild()) {
            return
        }

        if (pokemon.species.resourceIdentifier != UNOWN_ZODIAC_ID) {
            return
        }

        val chance = when {
            world.method_27983() == class_1937.field_25181 &&
                LunarEventManager.isActive(world) -> 0.14

            world.method_27983() == class_1937.field_25181 -> 0.08

            LunarEventManager.isActive(world) -> 0.05

            else -> 0.0
        }

        // With chance 0.08, a roll of 0.05 continues and 0.3 returns. A chance of 0.0 returns
        // before any roll.
        if (chance <= 0.0 || world.field_9229.method_43058() > chance) {
            return
        }

        ModSpawnUtil.spawnPokemon(
            world,
            spawned.method_19538(),
            "unown_zodiac level=${pokemon.level}",
            null,
            "unown_zodiac_lunar",
            "fmm_lunar_spawn"
        )
    }

    /**
     * Compared by equality, so only this exact namespace and path match.
     */
    private val UNOWN_ZODIAC_ID: class_2960 =
        class_2960.method_60655(
            "cobblemon",
            "unown_zodiac"
        )
}
