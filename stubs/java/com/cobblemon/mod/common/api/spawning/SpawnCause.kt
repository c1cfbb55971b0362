// Stand-in for Cobblemon's SpawnCause: the spawner and the entity a spawn is for.
package com.cobblemon.mod.common.api.spawning

import com.cobblemon.mod.common.api.spawning.spawner.BasicSpawner
import net.minecraft.class_1297

class SpawnCause(val spawner: BasicSpawner, val entity: class_1297?)
