// Stand-in for Cobblemon's BestSpawnerConfig.
package com.cobblemon.mod.common.api.spawning.preset

class BestSpawnerConfig
