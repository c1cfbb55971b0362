/*
 * Queues a Showdown task onto Cobblemon's showdown thread, reaching every piece through
 * reflection: the Cobblemon singleton, a zero-argument method whose name ends in
 * getShowdownThread, and the best-scoring method named queue on that thread's class. The caller's
 * task is wrapped to fit the action type that queue method accepts, which can be Consumer,
 * Runnable, a Function1 proxy or Any. The method is then invoked with or without the task name.
 * When lookup or invocation fails, the error is logged and false is returned instead of thrown, so
 * callers can retry later.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.battles.runner.ShowdownService
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.function.Consumer

/**
 * Safely forwards Showdown executor tasks without depending on Cobblemon's internal shape.
 */
object ShowdownThreadBridge {
    @JvmStatic
    fun queueOrRun(
        taskName: String,
        task: (ShowdownService) -> Unit,
    ): Boolean {
        val cobblemon = resolveCobblemonInstance()
        // A null instance short-circuits the whole chain, so showdownThread and queueMethod both
        // become null.
        val showdownThread =
            cobblemon?.let(::reflectiveShowdownThread)

        val queueMethod =
            showdownThread?.javaClass?.let(::resolveQueueMethod)

        // Both the thread and a usable queue method must resolve, otherwise nothing is attempted.
        if (showdownThread != null && queueMethod != null) {
            try {
                invokeQueueMethod(
                    showdownThread = showdownThread,
                    queueMethod = queueMethod,
                    taskName = taskName,
                    task = task,
                )
                // True only means the queue call returned normally, not that the task has run yet.
                return true
            } catch (exception: Exception) {
                Cobblemon.LOGGER.error(
                    "Failed to queue showdown task '{}'; leaving it for a later retry",
                    taskName,
                    exception,
                )
                return false
            }
        } else {
            Cobblemon.LOGGER.error(
                "No showdown executor found for task '{}'; leaving it for a later retry",
                taskName,
            )
            return false
        }
    }

    private fun resolveCobblemonInstance(): Any? =
        runCatching {
            // The public static field is tried first, and the declared field is made accessible
            // only if that lookup or read fails.
            Cobblemon::class.java.getField("INSTANCE").get(null)
        }.getOrNull()
            ?: runCatching {
                Cobblemon::class.java.getDeclaredField("INSTANCE").apply {
                    isAccessible = true
                }.get(null)
            }.getOrNull()

    private fun reflectiveShowdownThread(cobblemonInstance: Any): Any? {
        // Public methods, including inherited ones, are searched before declared ones, including
        // private ones. The first method with a name ending in getShowdownThread wins, even if
        // several match.
        val showdownThreadMethod =
            (
                cobblemonInstance.javaClass.methods.asSequence() +
                    cobblemonInstance.javaClass.declaredMethods.asSequence()
                )
                .firstOrNull {
                    it.parameterCount == 0 &&
                        it.name.endsWith("getShowdownThread")
                }
                ?.apply {
                    isAccessible = true
                }
                ?: return null

        // An invocation failure yields null, which queueOrRun treats as no executor found.
        return runCatching {
            showdownThreadMethod.invoke(cobblemonInstance)
        }.getOrNull()
    }

    /**
     * A method can appear in both the public and declared lists, so duplicates are removed by
     * generic signature before ranking. For example, with queue(String, Runnable) scoring 3 and
     * queue(Consumer) scoring 4, the Consumer overload is picked. A method scoring 0 is never
     * chosen.
     */
    private fun resolveQueueMethod(showdownThreadClass: Class<*>): Method? =
        (
            showdownThreadClass.methods.asSequence() +
                showdownThreadClass.declaredMethods.asSequence()
            )
            .filter { it.name == "queue" }
            .distinctBy(Method::toGenericString)
            .toList()
            .sortedByDescending(::queueMethodScore)
            .firstOrNull { queueMethodScore(it) > 0 }
            ?.apply {
                isAccessible = true
            }

    private fun queueMethodScore(method: Method): Int {
        // A one-parameter method uses that parameter as the action. A two-parameter method
        // qualifies only if its first parameter is String, and every other shape scores 0.
        val actionType =
            when (method.parameterTypes.size) {
                1 -> method.parameterTypes[0]
                2 ->
                    method.parameterTypes[0]
                        .takeIf { it == String::class.java }
                        ?.let { method.parameterTypes[1] }
                        ?: return 0
                else -> return 0
            }

        return when {
            actionType == Consumer::class.java -> 4
            actionType == Runnable::class.java -> 3
            actionType.isInterface &&
                actionType.name == "kotlin.jvm.functions.Function1" -> 2
            actionType == Any::class.java -> 1
            else -> 0
        }
    }

    private fun invokeQueueMethod(
        showdownThread: Any,
        queueMethod: Method,
        taskName: String,
        task: (ShowdownService) -> Unit,
    ) {
        // The action is the last parameter for both accepted arities, which matches the position
        // queueMethodScore ranked.
        val actionParameterType =
            queueMethod.parameterTypes.last()

        val actionArgument =
            when {
                // A parameter typed Any also receives a Consumer, so the thread can hand over its
                // service instance.
                actionParameterType == Consumer::class.java ||
                    actionParameterType == Any::class.java ->
                    Consumer<ShowdownService> { showdownService ->
                        task(showdownService)
                    }

                actionParameterType == Runnable::class.java ->
                    Runnable {
                        // A Runnable gets no argument, so the task falls back to the static
                        // ShowdownService.service.
                        task(ShowdownService.service)
                    }

                actionParameterType.isInterface &&
                    actionParameterType.name == "kotlin.jvm.functions.Function1" -> {
                    // The proxy implements Function1 at runtime through the parameter type's own
                    // class loader. This avoids tying the code to a compile-time Function1 shape.
                    Proxy.newProxyInstance(
                        actionParameterType.classLoader,
                        arrayOf(actionParameterType),
                    ) { _, method, args ->
                        when (method.name) {
                            "invoke" -> {
                                // If the first argument is missing or not a ShowdownService, the
                                // static service is used instead.
                                val showdownService =
                                    args?.firstOrNull() as? ShowdownService
                                        ?: ShowdownService.service

                                task(showdownService)
                                // Function1 must return a value, so Unit is returned explicitly.
                                Unit
                            }

                            "toString" ->
                                "ShowdownTaskProxy($taskName)"

                            "hashCode" ->
                                System.identityHashCode(ShowdownThreadBridge)

                            "equals" ->
                                false

                            else ->
                                null
                        }
                    }
                }

                else ->
                    throw IllegalArgumentException(
                        "Unsupported showdown queue parameter type ${actionParameterType.name}",
                    )
            }

        try {
            // The arity decides whether the task name is passed as the leading String argument.
            when (queueMethod.parameterCount) {
                1 ->
                    queueMethod.invoke(
                        showdownThread,
                        actionArgument,
                    )

                2 ->
                    queueMethod.invoke(
                        showdownThread,
                        taskName,
                        actionArgument,
                    )

                else ->
                    error(
                        "Unsupported queue method arity ${queueMethod.parameterCount}",
                    )
            }
        } catch (exception: InvocationTargetException) {
            // The reflection wrapper is unwrapped so callers see the queue method's own exception.
            // Non-Exception throwables are wrapped so that the catch in queueOrRun still handles
            // them.
            when (
                val targetException = exception.targetException
            ) {
                is Exception -> throw targetException
                else ->
                    throw RuntimeException(
                        "Showdown queue invocation failed",
                        targetException,
                    )
            }
        }
    }
}
