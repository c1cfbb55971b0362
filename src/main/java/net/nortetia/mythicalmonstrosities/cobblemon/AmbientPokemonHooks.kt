/*
 * Drives ambient behaviour for player-owned Pokemon entities without keeping any state between
 * calls. tickWorld runs on every 80th tick, and only when method_23886 holds. On those ticks it
 * collects each player's own living Pokemon within 12 blocks and sends them by species path to the
 * luminimp or magipole routine. A luminimp either walks toward a nearby dim block or, when already
 * dim, may twitch at hostiles and emits particles. A magipole animates and emits particles over
 * the first MAGILILY found. isMagipoleTending is a separate query that tickWorld does not call.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.nortetia.mythicalmonstrosities.block.ModBlocks
import net.minecraft.class_1588
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_2398
import net.minecraft.class_3218

object AmbientPokemonHooks {
    /**
     * Compared by modulo with method_8510, so the hooks fire at ticks 0, 80, 160 and so on.
     */
    private const val TICK_INTERVAL = 80L
    /**
     * Grows each player's bounding box by this many blocks on every side when searching for their
     * Pokemon.
     */
    private const val OWNER_RADIUS = 12.0
    /**
     * Horizontal half-width of the lily scan and the box growth in isMagipoleTending; the vertical
     * scan stays at -2..2.
     */
    private const val LILY_RADIUS = 7

    @JvmStatic
    fun tickWorld(world: class_3218) {
        // This gate comes first so that the entity searches below run on at most one tick in 80.
        if (!world.method_23886() || world.method_8510() % TICK_INTERVAL != 0L) return
        world.method_18456().forEach { player ->
            val box = player.method_5829().method_1014(OWNER_RADIUS)
            world.method_8390(PokemonEntity::class.java, box) { pokemonEntity ->
                val pokemon = pokemonEntity.pokemon
                // Keeps only living entities whose Pokemon is player-owned and belongs to this
                // player. Only the species identifier path is matched, so any namespace counts,
                // and other species or a null identifier do nothing.
                pokemonEntity.method_5805() &&
                    pokemon.isPlayerOwned &&
                    pokemon.belongsTo(player)
            }.forEach { entity ->
                when (entity.pokemon.species.resourceIdentifier?.method_12832()) {
                    "luminimp" -> reactToDarkness(world, entity)
                    "magipole" -> tendNearbyLily(world, entity)
                }
            }
        }
    }

    /**
     * Returns true if at least one living, player-owned magipole of any owner is inside pos's
     * block grown by 7. It returns false outright when method_23886 is false, the same gate as
     * tickWorld.
     */
    @JvmStatic
    fun isMagipoleTending(world: class_1937, pos: class_2338): Boolean {
        if (!world.method_23886()) return false
        return world.method_8390(
            PokemonEntity::class.java,
            class_238(pos).method_1014(LILY_RADIUS.toDouble())
        ) { pokemonEntity ->
            val pokemon = pokemonEntity.pokemon
            pokemonEntity.method_5805() &&
                pokemon.isPlayerOwned &&
                pokemon.species.resourceIdentifier?.method_12832() == "magipole"
        }.isNotEmpty()
    }

    /**
     * When the method_22339 value at its block is above 4, it only walks toward a found spot this
     * tick. Otherwise it may twitch and always emits particles at half its height.
     */
    private fun reactToDarkness(world: class_3218, luminimp: PokemonEntity) {
        // Too bright here: head for a darker spot nearby
        if (world.method_22339(luminimp.method_24515()) > 4) {
            val darkSpot = findNearbyDarkSpot(world, luminimp.method_24515())
            // The target is the block centre at speed 0.65; with no spot found, nothing moves, but
            // the method still returns.
            darkSpot?.let {
                luminimp.navigation.method_6337(
                    it.method_10263() + 0.5,
                    it.method_10264().toDouble(),
                    it.method_10260() + 0.5,
                    0.65
                )
            }
            return
        }

        // Any living class_1588 within 8 blocks of the luminimp's box is enough to trigger the
        // animation.
        val nearbyHostile = world.method_8390(
            class_1588::class.java,
            luminimp.method_5829().method_1014(8.0)
        ) { it.method_5805() }.isNotEmpty()

        if (nearbyHostile) {
            luminimp.playAnimation("moonlight_twitch", emptyList())
        }

        world.method_14199(
            class_2398.field_11207,
            luminimp.method_23317(),
            luminimp.method_23323(0.5),
            luminimp.method_23321(),
            2,
            0.12,
            0.12,
            0.12,
            0.0
        )
    }

    /**
     * Scans a 9x5x9 box of 405 positions in x, y, z order. It returns the first, not the nearest,
     * position whose method_22339 is at most 4 and whose state passes method_26215.
     */
    private fun findNearbyDarkSpot(world: class_3218, origin: class_2338): class_2338? {
        val mutable = class_2338.class_2339()
        for (x in -4..4) {
            for (y in -2..2) {
                for (z in -4..4) {
                    mutable.method_10103(origin.method_10263() + x, origin.method_10264() + y, origin.method_10260() + z)
                    if (world.method_22339(mutable) <= 4 && world.method_8320(mutable).method_26215()) {
                        // A copy is returned because the mutable position is overwritten on every
                        // iteration.
                        return mutable.method_10062()
                    }
                }
            }
        }
        return null
    }

    /**
     * Does nothing when no MAGILILY is in range; otherwise emits two particles at the lily's
     * centre, 0.35 above its base.
     */
    private fun tendNearbyLily(world: class_3218, magipole: PokemonEntity) {
        val lilyPos = findNearbyLily(world, magipole.method_24515()) ?: return
        magipole.playAnimation("water_swim", emptyList())
        world.method_14199(
            class_2398.field_11207,
            lilyPos.method_10263() + 0.5,
            lilyPos.method_10264() + 0.35,
            lilyPos.method_10260() + 0.5,
            2,
            0.14,
            0.06,
            0.14,
            0.0
        )
    }

    /**
     * Scans 15x5x15 = 1125 positions and returns the first MAGILILY in scan order, so a lily at
     * x-7 wins over one at x+1.
     */
    private fun findNearbyLily(world: class_3218, origin: class_2338): class_2338? {
        val mutable = class_2338.class_2339()
        for (x in -LILY_RADIUS..LILY_RADIUS) {
            for (y in -2..2) {
                for (z in -LILY_RADIUS..LILY_RADIUS) {
                    mutable.method_10103(origin.method_10263() + x, origin.method_10264() + y, origin.method_10260() + z)
                    if (world.method_8320(mutable).method_27852(ModBlocks.MAGILILY)) {
                        return mutable.method_10062()
                    }
                }
            }
        }
        return null
    }
}
