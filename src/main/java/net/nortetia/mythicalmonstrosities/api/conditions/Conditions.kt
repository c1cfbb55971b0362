/*
 * Exposes the showdown condition registry object to API callers through a static registry() getter
 * and an INSTANCE property.
 */
package net.nortetia.mythicalmonstrosities.api.conditions

import net.nortetia.mythicalmonstrosities.datapack.showdown.Conditions as ConditionRegistry

object Conditions {

    @JvmStatic
    fun registry():ConditionRegistry {
        return ConditionRegistry
    }

    @JvmStatic
    val INSTANCE:ConditionRegistry
        get() {
            return registry()
        }
}
