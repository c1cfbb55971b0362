// Stand-in for Cobblemon's CobblemonSpawnPools.
package com.cobblemon.mod.common.api.spawning

import com.cobblemon.mod.common.api.spawning.detail.SpawnPool

object CobblemonSpawnPools {
    /**
     * Holds no spawns here, unlike Cobblemon's data-loaded pool.
     */
    @JvmField val WORLD_SPAWN_POOL = SpawnPool()
}
