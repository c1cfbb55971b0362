// Stand-in for Cobblemon's DataRegistry: a data-pack backed registry that CobblemonDataProvider reloads.
package com.cobblemon.mod.common.api.data

import com.cobblemon.mod.common.api.reactive.SimpleObservable
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3264
import net.minecraft.class_3300

interface DataRegistry {
    val id: class_2960
    val type: class_3264
    val observable: SimpleObservable<out DataRegistry>

    fun reload(manager: class_3300)

    fun sync(player: class_3222)
}
