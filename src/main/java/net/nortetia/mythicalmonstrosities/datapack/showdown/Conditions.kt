/*
 * Passes the condition entries from showdown/conditions and its mega_showdown copy to
 * ShowdownDexInjection.updateConditions on each dispatch.
 */
package net.nortetia.mythicalmonstrosities.datapack.showdown

import net.nortetia.mythicalmonstrosities.cobblemon.ShowdownDexInjection

object Conditions : AbstractShowdownDexRegistry(
    registryId = "conditions",
    primaryPath = "showdown/conditions",
) {
    override fun dispatch(entries: Map<String, String>) {
        ShowdownDexInjection.updateConditions(entries)
    }
}
