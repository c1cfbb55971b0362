// Stand-in for Cobblemon's Dialogues registry: dialogues from data/<namespace>/dialogues/*.json.
package com.cobblemon.mod.common.api.dialogue

import com.cobblemon.mod.common.api.data.DataRegistry
import com.cobblemon.mod.common.api.reactive.SimpleObservable
import com.cobblemon.mod.common.util.cobblemonResource
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_3264
import net.minecraft.class_3300

object Dialogues : DataRegistry {
    override val id = cobblemonResource("dialogues")
    override val type = class_3264.field_14190
    override val observable = SimpleObservable<Dialogues>()
    val dialogues = linkedMapOf<class_2960, Dialogue>()

    override fun reload(manager: class_3300) {
        dialogues.clear()
        manager.jsonFiles("dialogues").forEach { (id, json) -> dialogues[id] = Dialogue.fromJson(id.toString(), json) }
        println("[cobblemon] Loaded ${dialogues.size} dialogues")
        observable.emit(this)
    }

    override fun sync(player: class_3222) {}
}
