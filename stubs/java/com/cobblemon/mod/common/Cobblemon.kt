// Stand-in for Cobblemon's main object: start-up, logger, config, spawner, Showdown thread and the players' parties.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.api.spawning.BestSpawner
import com.cobblemon.mod.common.battles.runner.ShowdownThread
import com.cobblemon.mod.common.config.CobblemonConfig
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.class_3222
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object Cobblemon {
    @JvmField val LOGGER: Logger = LoggerFactory.getLogger("Cobblemon")
    val config = CobblemonConfig()
    val bestSpawner = BestSpawner
    val showdownThread = ShowdownThread()
    private val parties = mutableMapOf<UUID, MutableList<Pokemon>>()

    /** Registers Cobblemon's items and opens the Showdown service (unbundling its runtime first). */
    fun initialize() {
        CobblemonItems.register()
        CobblemonEntities.POKEMON  // registers the Pokémon entity type
        showdownThread.start()
    }

    fun getParty(player: class_3222): MutableList<Pokemon> = parties.getOrPut(player.method_5667()) { mutableListOf() }
}
