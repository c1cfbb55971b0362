// Stand-in for Cobblemon's ElementalType.
package com.cobblemon.mod.common.api.types

class ElementalType(val name: String)
