// Stand-in for Cobblemon's AbilityTemplate.
package com.cobblemon.mod.common.api.abilities

class AbilityTemplate(val name: String)
