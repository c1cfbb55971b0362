// Stand-in for Cobblemon's DialogueManager: the open dialogue of each player.
package com.cobblemon.mod.common.api.dialogue

import java.util.UUID
import net.minecraft.class_3222

object DialogueManager {
    val activeDialogues = mutableMapOf<UUID, ActiveDialogue>()

    fun startDialogue(player: class_3222, dialogue: Dialogue) {
        val active = ActiveDialogue(player, dialogue)
        activeDialogues[player.method_5667()] = active
        active.show()
    }
}
