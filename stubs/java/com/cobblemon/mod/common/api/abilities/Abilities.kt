// Stand-in for Cobblemon's Abilities registry: templates by lower-case name; Cobblemon's own are those its stand-in species name.
package com.cobblemon.mod.common.api.abilities

object Abilities {
    private val abilities = linkedMapOf<String, AbilityTemplate>()

    init {
        listOf("synchronize", "innerfocus", "guts", "quickfeet", "unnerve", "pressure", "superluck", "justified", "trace", "telepathy",
            "levitate", "infiltrator", "illusion", "bulletproof").forEach { register(AbilityTemplate(it)) }
    }

    fun register(template: AbilityTemplate): AbilityTemplate {
        abilities[template.name.lowercase()] = template
        return template
    }

    fun get(name: String): AbilityTemplate? = abilities[name.lowercase()]
}
