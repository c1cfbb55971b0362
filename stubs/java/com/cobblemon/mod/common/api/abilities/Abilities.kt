// Stand-in for Cobblemon's Abilities registry: templates by lower-case name.
package com.cobblemon.mod.common.api.abilities

object Abilities {
    private val abilities = linkedMapOf<String, AbilityTemplate>()

    fun register(template: AbilityTemplate): AbilityTemplate {
        abilities[template.name.lowercase()] = template
        return template
    }

    fun get(name: String): AbilityTemplate? = abilities[name.lowercase()]
}
