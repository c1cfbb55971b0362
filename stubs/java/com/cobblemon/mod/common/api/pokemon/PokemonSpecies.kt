// Stand-in for Cobblemon's PokemonSpecies registry: species from data/<namespace>/species/**/*.json, keyed <namespace>:<file name>, with data/*/species_additions merged in.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.api.data.DataRegistry
import com.cobblemon.mod.common.api.reactive.SimpleObservable
import com.cobblemon.mod.common.pokemon.Species
import com.cobblemon.mod.common.util.cobblemonResource
import com.google.gson.JsonArray
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3264
import net.minecraft.class_3300

object PokemonSpecies : DataRegistry {
    override val id = cobblemonResource("species")
    override val type = class_3264.field_14190
    override val observable = SimpleObservable<PokemonSpecies>()
    private val species = linkedMapOf<class_2960, Species>()

    fun getByName(name: String): Species? =
        class_2960.method_12829(if (':' in name) name.lowercase() else "cobblemon:" + name.lowercase())?.let { species[it] }

    override fun reload(manager: class_3300) {
        species.clear()
        val files = manager.jsonFiles("species").mapKeys { (file, _) -> class_2960.method_60655(file.method_12836(), file.method_12832().substringAfterLast('/')) }
        // species_additions/: each file's evolutions join those of the species that its target names
        for (addition in manager.jsonFiles("species_additions").values) {
            val json = files[class_2960.method_60654(addition.get("target").asString)] ?: continue
            val evolutions = json.getAsJsonArray("evolutions") ?: JsonArray().also { json.add("evolutions", it) }
            addition.getAsJsonArray("evolutions")?.let(evolutions::addAll)
        }
        files.forEach { (id, json) -> species[id] = Species(id, json) }
        println("[cobblemon] Loaded ${species.size} species")
        observable.emit(this)
    }

    /**
     * Sends nothing here, whereas Cobblemon's registry syncs its species to the player.
     */
    override fun sync(player: class_3222) {}
}
