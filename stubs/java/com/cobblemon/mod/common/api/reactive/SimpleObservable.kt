// Stand-in for Cobblemon's SimpleObservable: keeps subscribers by priority and calls them on emit/post.
package com.cobblemon.mod.common.api.reactive

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.Cancelable
import java.util.function.Consumer

class SimpleObservable<T> {
    private val subscribers = mutableListOf<Pair<Priority, Consumer<T>>>()

    /**
     * Returns nothing here, unlike Cobblemon's subscribe, which returns a subscription that can
     * unsubscribe the handler.
     */
    fun subscribe(priority: Priority = Priority.NORMAL, handler: Consumer<T>) {
        subscribers.add(priority to handler)
        subscribers.sortBy { it.first.ordinal }
    }

    fun emit(vararg values: T) {
        for (value in values) subscribers.toList().forEach { it.second.accept(value) }
    }

    fun post(vararg events: T, then: (T) -> Unit = {}) {
        for (event in events) {
            emit(event)
            if ((event as? Cancelable)?.isCanceled != true) then(event)
        }
    }
}
