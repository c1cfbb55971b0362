// Stand-in for Cobblemon's CobblemonHeldItemManager: item to Showdown held-item id remaps.
package com.cobblemon.mod.common.pokemon.helditem

import net.minecraft.class_1792

object CobblemonHeldItemManager {
    val remaps = mutableMapOf<class_1792, String>()

    fun registerRemap(item: class_1792, showdownId: String) {
        remaps[item] = showdownId
    }
}
