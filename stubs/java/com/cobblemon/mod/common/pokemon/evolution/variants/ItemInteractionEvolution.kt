// Stand-in for Cobblemon's ItemInteractionEvolution: an evolution triggered by using an item (its "requiredContext" id) on the Pokémon.
package com.cobblemon.mod.common.pokemon.evolution.variants

import com.cobblemon.mod.common.api.pokemon.evolution.Evolution
import com.cobblemon.mod.common.pokemon.Pokemon
import com.google.gson.JsonObject
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_7923

class ItemInteractionEvolution(id: String, result: String, requirements: List<JsonObject>, private val requiredContext: String) :
    Evolution(id, result, requirements) {
    class ItemInteractionContext(val stack: class_1799, val world: class_1937)

    fun testContext(pokemon: Pokemon, context: ItemInteractionContext) =
        class_7923.field_41178.method_10221(context.stack.method_7909()).toString() == requiredContext
}
