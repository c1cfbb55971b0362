// Stand-in for Cobblemon's CobblemonDataProvider: the registered data registries, reloaded from the server's data packs.
package com.cobblemon.mod.common.data

import com.cobblemon.mod.common.api.data.DataRegistry
import com.cobblemon.mod.common.api.dialogue.Dialogues
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import net.minecraft.class_2960
import net.minecraft.class_3300

object CobblemonDataProvider {
    private val registries = linkedMapOf<class_2960, DataRegistry>()

    fun registerDefaults() {
        register(PokemonSpecies)
        register(Dialogues)
    }

    fun <T : DataRegistry> register(registry: T, reloadable: Boolean = true): T {
        registries.putIfAbsent(registry.id, registry)
        return registry
    }

    fun reload(manager: class_3300) {
        registries.values.forEach { it.reload(manager) }
    }
}
