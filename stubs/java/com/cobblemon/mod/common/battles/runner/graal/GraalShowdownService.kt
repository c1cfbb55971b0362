// Stand-in for Cobblemon's GraalShowdownService: a real Graal JS context running the unbundled Showdown script.
package com.cobblemon.mod.common.battles.runner.graal

import com.cobblemon.mod.common.battles.runner.ShowdownService
import java.io.File
import org.graalvm.polyglot.Context
import org.graalvm.polyglot.Source

class GraalShowdownService : ShowdownService {
    lateinit var context: Context

    override fun openConnection() {
        GraalShowdownUnbundler().attemptUnbundle()
        context = Context.newBuilder("js").option("engine.WarnInterpreterOnly", "false").build()
        context.eval(Source.newBuilder("js", File("showdown/index.js")).build())
        println("[cobblemon] Showdown service opened (Graal JS)")
    }
}
