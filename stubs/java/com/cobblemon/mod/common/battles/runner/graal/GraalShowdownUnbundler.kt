// Stand-in for Cobblemon's GraalShowdownUnbundler: writes the bundled (stand-in) Showdown runtime to ./showdown when it is missing.
package com.cobblemon.mod.common.battles.runner.graal

import java.nio.file.Files
import java.nio.file.Path

class GraalShowdownUnbundler {
    fun attemptUnbundle() {
        val target = Path.of("showdown", "index.js")
        if (Files.exists(target)) return
        Files.createDirectories(target.parent)
        javaClass.getResourceAsStream("/com/cobblemon/showdown/index.js")!!.use { Files.copy(it, target) }
    }
}
