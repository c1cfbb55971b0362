// Stand-in for Cobblemon's SpawnablePosition: where and why a spawn happens.
package com.cobblemon.mod.common.api.spawning.position

import com.cobblemon.mod.common.api.spawning.SpawnCause
import net.minecraft.class_2338
import net.minecraft.class_3218

open class SpawnablePosition(val world: class_3218, val position: class_2338, val cause: SpawnCause)
