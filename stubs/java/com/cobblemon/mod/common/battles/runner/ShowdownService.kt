// Stand-in for Cobblemon's ShowdownService: the battle engine connection.
package com.cobblemon.mod.common.battles.runner

import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService

interface ShowdownService {
    fun openConnection()

    companion object {
        val service: ShowdownService = GraalShowdownService()
    }
}
