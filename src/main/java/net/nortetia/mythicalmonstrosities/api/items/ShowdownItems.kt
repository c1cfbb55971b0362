/*
 * Gives API callers the HeldItems registry object through a static registry() and an INSTANCE
 * property that calls it.
 */
package net.nortetia.mythicalmonstrosities.api.items

import net.nortetia.mythicalmonstrosities.datapack.showdown.HeldItems

object ShowdownItems {

    @JvmStatic
    fun registry(): HeldItems {
        return HeldItems
    }

    @JvmStatic
    val INSTANCE:HeldItems
        get() {
            return registry()
        }
}
