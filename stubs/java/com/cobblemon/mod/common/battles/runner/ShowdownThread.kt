// Stand-in for Cobblemon's ShowdownThread: opens the Showdown service and runs queued tasks on it (in order, in the caller's thread).
package com.cobblemon.mod.common.battles.runner

import java.util.function.Consumer

class ShowdownThread {
    private val pending = mutableListOf<Consumer<ShowdownService>>()
    private var started = false

    fun start() {
        ShowdownService.service.openConnection()
        started = true
        pending.forEach { it.accept(ShowdownService.service) }
        pending.clear()
    }

    fun queue(task: Consumer<ShowdownService>) {
        if (started) task.accept(ShowdownService.service) else pending.add(task)
    }
}
