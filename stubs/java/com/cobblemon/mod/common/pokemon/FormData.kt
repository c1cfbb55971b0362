// Stand-in for Cobblemon's FormData: only the standard form exists here.
package com.cobblemon.mod.common.pokemon

class FormData(val name: String)
