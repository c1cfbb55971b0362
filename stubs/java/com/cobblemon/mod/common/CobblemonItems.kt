// Stand-in for Cobblemon's CobblemonItems: the Cobblemon items the mod and the stand-in species name, as plain items, and the Poké Ball item list.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.item.PokeBallItem
import com.cobblemon.mod.common.util.cobblemonResource
import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_7923

object CobblemonItems {
    val pokeBalls = mutableListOf<PokeBallItem>()
    private val names = listOf(
        "relic_coin", "relic_coin_pouch", "stardust", "medicinal_leek", "tasty_green_aprijuice", "ancient_poke_rod",
        "kings_rock", "mystic_water", "fire_stone", "water_stone", "thunder_stone", "leaf_stone", "moon_stone", "sun_stone",
        "dawn_stone", "dusk_stone", "shiny_stone", "ice_stone", "lure_ball", "dive_ball", "oran_berry", "pecha_berry",
        "rawst_berry", "sitrus_berry", "leppa_berry", "red_apricorn", "blue_apricorn", "white_apricorn", "black_apricorn",
        "peat_block",
    )

    fun register() {
        names.forEach { class_2378.method_10230(class_7923.field_41178, cobblemonResource(it), class_1792(class_1792.class_1793())) }
    }
}
