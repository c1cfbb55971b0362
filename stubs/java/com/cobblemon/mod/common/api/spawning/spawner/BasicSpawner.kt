// Stand-in for Cobblemon's BasicSpawner: a named spawner over a spawn pool.
package com.cobblemon.mod.common.api.spawning.spawner

import com.cobblemon.mod.common.api.spawning.detail.SpawnPool

class BasicSpawner(val name: String, spawns: SpawnPool, maxPokemonPerChunk: Float)
