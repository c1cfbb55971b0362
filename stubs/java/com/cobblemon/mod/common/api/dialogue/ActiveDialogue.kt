// Stand-in for Cobblemon's ActiveDialogue: a player's open dialogue and its current page.
package com.cobblemon.mod.common.api.dialogue

import net.minecraft.class_3222

class ActiveDialogue(val player: class_3222, val dialogue: Dialogue) {
    var page = dialogue.pages.first()

    /**
     * This stub only prints the page to standard output; Cobblemon shows dialogue to the player in
     * a client screen.
     */
    fun show() {
        val options = page.options.joinToString(", ") { "${it.value} (${it.text})" }
        println("[dialogue -> ${player.method_5477().string}] ${dialogue.id} page ${page.id}: ${page.speaker}: ${page.lines.joinToString(" / ")} | options: $options")
    }

    /** Applies the player's input; returns false when the dialogue closes. */
    fun answer(input: String): Boolean {
        val option = page.options.firstOrNull { it.value == input }
        if (page.options.isNotEmpty() && option == null) {
            println("[dialogue -> ${player.method_5477().string}] ${dialogue.id} page ${page.id} has no option '$input'")
            return true
        }
        val actions = option?.action ?: page.action
        val target = actions.firstNotNullOfOrNull { SET_PAGE.find(it)?.groupValues?.get(1) }
        val next = when {
            target != null -> dialogue.pages.firstOrNull { it.id == target }
            actions.any { it.contains("close(") } -> null
            else -> dialogue.pages.getOrNull(dialogue.pages.indexOf(page) + 1)
        } ?: return false
        page = next
        show()
        return true
    }

    private companion object {
        val SET_PAGE = Regex("""set_page\(\s*'([^']*)'\s*\)""")
    }
}
