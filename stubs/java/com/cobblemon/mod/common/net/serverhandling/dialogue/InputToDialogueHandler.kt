// Stand-in for Cobblemon's InputToDialogueHandler: applies a dialogue answer on the server.
package com.cobblemon.mod.common.net.serverhandling.dialogue

import com.cobblemon.mod.common.api.dialogue.DialogueManager
import com.cobblemon.mod.common.net.messages.server.dialogue.InputToDialoguePacket
import net.minecraft.class_3222
import net.minecraft.server.MinecraftServer

object InputToDialogueHandler {
    fun handle(packet: InputToDialoguePacket, server: MinecraftServer, player: class_3222) {
        val active = DialogueManager.activeDialogues[player.method_5667()] ?: return
        if (!active.answer(packet.input)) {
            DialogueManager.activeDialogues.remove(player.method_5667())
            println("[dialogue -> ${player.method_5477().string}] ${active.dialogue.id} closed")
        }
    }
}
