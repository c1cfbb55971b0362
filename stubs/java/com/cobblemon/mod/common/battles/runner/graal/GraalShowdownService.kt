// Stand-in for Cobblemon's GraalShowdownService: a real Graal JS context running the unbundled Showdown script.
package com.cobblemon.mod.common.battles.runner.graal

import com.cobblemon.mod.common.battles.runner.ShowdownService
import java.io.File
import java.io.OutputStream
import org.graalvm.polyglot.Context
import org.graalvm.polyglot.Source

class GraalShowdownService : ShowdownService {
    lateinit var context: Context

    override fun openConnection() {
        GraalShowdownUnbundler().attemptUnbundle()
        context = Context.newBuilder("js").option("engine.WarnInterpreterOnly", "false").out(ConsoleOut).build()
        context.eval(Source.newBuilder("js", File("showdown/index.js")).build())
        println("[cobblemon] Showdown service opened (Graal JS)")
    }

    // The script's print() goes to whatever System.out is at the time (the console captures per line).
    private object ConsoleOut : OutputStream() {
        override fun write(b: Int) = System.out.write(b)
        override fun write(b: ByteArray, off: Int, len: Int) = System.out.write(b, off, len)
    }
}
