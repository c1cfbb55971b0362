// Stand-in for Cobblemon's EntityBackedBattleActor: an actor with an entity in the world.
package com.cobblemon.mod.common.api.battles.model.actor

import net.minecraft.class_1309

interface EntityBackedBattleActor {
    val entity: class_1309?
}
