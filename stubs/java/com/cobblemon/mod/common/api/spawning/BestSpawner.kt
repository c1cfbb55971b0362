// Stand-in for Cobblemon's BestSpawner: holds the spawner config.
package com.cobblemon.mod.common.api.spawning

import com.cobblemon.mod.common.api.spawning.preset.BestSpawnerConfig

object BestSpawner {
    val config = BestSpawnerConfig()
}
