// Stand-in for Cobblemon's config: the values the mod reads.
package com.cobblemon.mod.common.config

class CobblemonConfig {
    var pokemonPerChunk = 1f
}
