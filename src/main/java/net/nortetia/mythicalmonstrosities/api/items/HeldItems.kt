/*
 * Deprecated alias that forwards both registry() and INSTANCE to ShowdownItems.
 */
package net.nortetia.mythicalmonstrosities.api.items

@Deprecated("Use ShowdownItems instead", ReplaceWith("ShowdownItems"))
object HeldItems {

    @JvmStatic
    fun registry() = ShowdownItems.registry()

    @JvmStatic
    val INSTANCE
        get() = registry()
}
