/*
 * Passes the entries from showdown/items and its mega_showdown copy to
 * ShowdownDexInjection.updateHeldItems on each dispatch.
 */
package net.nortetia.mythicalmonstrosities.datapack.showdown

import net.nortetia.mythicalmonstrosities.cobblemon.ShowdownDexInjection

object HeldItems : AbstractShowdownDexRegistry(
    registryId = "showdown_held_items",
    primaryPath = "showdown/items",
) {
    override fun dispatch(entries: Map<String, String>) {
        ShowdownDexInjection.updateHeldItems(entries)
    }
}
