// Stand-in for Cobblemon's CobblemonHeldItemManager: item to Showdown held-item id remaps and the id a held item has in Showdown.
package com.cobblemon.mod.common.pokemon.helditem

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_7923

object CobblemonHeldItemManager {
    val remaps = mutableMapOf<class_1792, String>()

    fun registerRemap(item: class_1792, showdownId: String) {
        remaps[item] = showdownId
    }

    // A remapped item, else a Cobblemon item by its path; other mods' items are not sent to Showdown.
    fun showdownId(stack: class_1799): String? {
        if (stack.method_7960()) return null
        val id = class_7923.field_41178.method_10221(stack.method_7909())
        return remaps[stack.method_7909()] ?: id.method_12832().replace("_", "").takeIf { id.method_12836() == "cobblemon" }
    }
}
