// Stand-in for Cobblemon's Species: the fields of Cobblemon's species JSON that the mod and the host use.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution
import com.cobblemon.mod.common.api.types.ElementalType
import com.google.gson.JsonObject
import net.minecraft.class_2960

class Species(val resourceIdentifier: class_2960, json: JsonObject) {
    val name: String = json.get("name")?.asString ?: resourceIdentifier.method_12832()
    val types = listOfNotNull(json.get("primaryType")?.asString, json.get("secondaryType")?.asString).map(::ElementalType)
    // resolved through Abilities, as Cobblemon does: a name that nothing registered is left out
    val abilities = json.getAsJsonArray("abilities")?.mapNotNull { Abilities.get(it.asString.removePrefix("h:"))?.name }.orEmpty()
    val labels = json.getAsJsonArray("labels")?.map { it.asString }.orEmpty().toSet()
    val catchRate = json.get("catchRate")?.asInt ?: 45
    val baseHp = json.getAsJsonObject("baseStats")?.get("hp")?.asInt ?: 50
    val evolutions = json.getAsJsonArray("evolutions")?.map { Evolution.fromJson(it.asJsonObject) }.orEmpty()
}
