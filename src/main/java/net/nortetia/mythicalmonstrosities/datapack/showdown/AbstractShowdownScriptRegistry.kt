/*
 * Loads Showdown JavaScript from data-pack resources and passes each entry into the Showdown JS
 * context through a named helper function. reload gathers .js files from the primary path and then
 * from its mega_showdown copy, replaces scripts, marks injection as pending and emits; the
 * subscriber registered in init then calls queueInjection. queueInjection normalizes line endings
 * and hands a task to ShowdownThreadBridge, whose callback runs inject on a GraalShowdownService
 * and clears pendingInjection if it succeeds. onServerStarted tries again while injection is still
 * pending. Constructor arguments choose the helper function, the task-name prefix and the optional
 * invalidate or afterSpeciesInit calls made afterward.
 */
package net.nortetia.mythicalmonstrosities.datapack.showdown

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.data.DataRegistry
import com.cobblemon.mod.common.api.reactive.SimpleObservable
import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService
import com.cobblemon.mod.common.util.cobblemonResource
import java.io.File
import net.nortetia.mythicalmonstrosities.cobblemon.ShowdownThreadBridge
import net.minecraft.class_3222
import net.minecraft.class_3264
import net.minecraft.class_3300

abstract class AbstractShowdownScriptRegistry(
    private val registryId: String,
    private val primaryPath: String,
    private val helperFn: String,
    private val taskPrefix: String,
    private val invalidateKey: String? = null,
    private val callAfterSpeciesInit: Boolean = false,
) : DataRegistry {
    override val id = cobblemonResource(registryId)
    override val type = class_3264.field_14190
    override val observable = SimpleObservable<AbstractShowdownScriptRegistry>()

    protected val scripts = linkedMapOf<String, String>()

    /**
     * Written by reload and by the bridge callback, which may run on another thread, so the field
     * is volatile.
     */
    @Volatile
    private var pendingInjection = false

    init {
        observable.subscribe(Priority.NORMAL) {
            queueInjection("$taskPrefix-observable")
        }
    }

    override fun reload(manager: class_3300) {
        val loaded = linkedMapOf<String, String>()
        // mega_showdown is read second so its entries override the primary path
        loadScripts(manager, primaryPath, loaded)
        loadScripts(manager, "mega_showdown/$primaryPath", loaded)
        scripts.clear()
        scripts.putAll(loaded)
        pendingInjection = scripts.isNotEmpty()
        observable.emit(this)
    }

    fun onServerStarted() {
        if (pendingInjection) {
            queueInjection("$taskPrefix-server-start")
        }
    }

    /**
     * Returns the state right after queueOrRun: the callback's result if it has already run,
     * otherwise the flag as reload or an earlier attempt left it.
     */
    fun queueInjection(taskName: String): Boolean {
        // With nothing to send, injection counts as done.
        if (scripts.isEmpty()) {
            pendingInjection = false
            return true
        }

        // "\r\n" is replaced first so that a Windows line ending becomes one newline rather than
        // two: "a\r\nb" becomes "a\nb", and any lone "\r" left then becomes "\n".
        val normalized = scripts.mapValues { (_, code) ->
            code.replace("\r\n", "\n").replace("\r", "\n").trim()
        }

        // Injection stays pending until it succeeds on a Graal-backed Showdown service
        ShowdownThreadBridge.queueOrRun(taskName) { service ->
            pendingInjection = !(service is GraalShowdownService && inject(service, normalized))
        }

        return !pendingInjection
    }

    private fun inject(service: GraalShowdownService, entries: Map<String, String>): Boolean {
        return try {
            // The helper and follow-up functions are looked up among the global JS bindings.
            val bindings = service.context.getBindings("js")
            val receiveFn = bindings.getMember(helperFn)
            // If the helper function is absent, nothing is sent and injection stays pending.
            if (receiveFn == null || !receiveFn.canExecute()) {
                Cobblemon.LOGGER.error(
                    "Unable to inject {} into Showdown: helper function '{}' is missing or not executable",
                    registryId,
                    helperFn,
                )
                return false
            }

            // Calls the helper once per entry, in load order, passing the id and then the code.
            entries.forEach { (id, code) ->
                receiveFn.execute(id, code)
            }

            // Moves passes "move" here; the other registries pass nothing and skip this call.
            if (invalidateKey != null) {
                bindings.getMember("invalidate")?.takeIf { it.canExecute() }?.execute(invalidateKey)
            }
            if (callAfterSpeciesInit) {
                bindings.getMember("afterSpeciesInit")?.takeIf { it.canExecute() }?.execute()
            }

            Cobblemon.LOGGER.info("Injected {} {} entries into Showdown.", entries.size, registryId)
            true
        } catch (exception: Exception) {
            // Any exception, including one thrown by an injected script, fails the whole attempt;
            // entries already passed to the helper stay passed.
            Cobblemon.LOGGER.error("Failed to inject {} into Showdown", registryId, exception)
            false
        }
    }

    private fun loadScripts(
        manager: class_3300,
        root: String,
        sink: LinkedHashMap<String, String>,
    ) {
        // Accepts only .js files, whereas the dex registry also takes .json.
        val resources = manager.method_14488(root) { location ->
            location.method_12832().endsWith(".js")
        }

        resources
            .toSortedMap(compareBy { it.toString() })
            .forEach { (location, resource) ->
                val entryId = File(location.method_12832()).nameWithoutExtension
                if (sink.containsKey(entryId)) {
                    Cobblemon.LOGGER.warn(
                        "Duplicate Showdown {} entry '{}' from '{}'. The later resource wins, and mega_showdown is loaded after the primary path.",
                        registryId,
                        entryId,
                        location,
                    )
                }

                resource.method_14482().bufferedReader().use { reader ->
                    sink[entryId] = reader.readText().trim()
                }
            }
    }

    override fun sync(player: class_3222) {}
}
