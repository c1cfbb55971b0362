// Stand-in for Cobblemon's InputToDialoguePacket: the player's answer to the open dialogue.
package com.cobblemon.mod.common.net.messages.server.dialogue

class InputToDialoguePacket(val input: String)
