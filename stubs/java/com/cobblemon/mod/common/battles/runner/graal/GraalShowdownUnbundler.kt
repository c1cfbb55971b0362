// Stand-in for Cobblemon's GraalShowdownUnbundler: writes the bundled (stand-in) Showdown runtime to ./showdown when it is missing or differs.
package com.cobblemon.mod.common.battles.runner.graal

import java.nio.file.Files
import java.nio.file.Path

class GraalShowdownUnbundler {
    fun attemptUnbundle() {
        val bundled = javaClass.getResourceAsStream("/com/cobblemon/showdown/index.js")!!.use { it.readBytes() }
        val target = Path.of("showdown", "index.js")
        if (Files.exists(target) && Files.readAllBytes(target).contentEquals(bundled)) return
        Files.createDirectories(target.parent)
        Files.write(target, bundled)
        println("[cobblemon] Unbundled Showdown into showdown/")
    }
}
