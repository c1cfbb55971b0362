// Stand-in for Cobblemon's MoveTemplate: a move by name.
package com.cobblemon.mod.common.api.moves

class MoveTemplate(val name: String)
