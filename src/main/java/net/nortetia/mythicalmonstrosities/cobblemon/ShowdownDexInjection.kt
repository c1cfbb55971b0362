/*
 * Keeps addon condition and held-item maps, keyed by lowercase alphanumeric IDs, and pushes them
 * into the Graal-hosted Showdown JavaScript context. Each update swaps one map under the lock,
 * marks an injection as pending and queues a job through ShowdownThreadBridge. The job evaluates
 * the bundled script, passes a JSON snapshot of both maps to its __fmm_applyDexRegistration
 * function, then calls afterSpeciesInit if the script defines it. The pending flag clears only
 * after a full run, so onServerStarted can queue the work again. When megaShowdownLoaded is true,
 * installAfterBoot and every queued job return without injecting.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.battles.runner.ShowdownService
import com.cobblemon.mod.common.battles.runner.graal.GraalShowdownService
import com.google.gson.Gson
import java.util.Locale
import org.graalvm.polyglot.Source
import org.graalvm.polyglot.Value

/**
 * Injects addon-provided conditions and items into the in-memory
 * Showdown Dex runtime using Graal bindings.
 */
object ShowdownDexInjection {
    private const val MODULE_RESOURCE_PATH =
        "/assets/faismythicalmonstrosities/showdown/fmm-dex-injection.js"

    private val gson = Gson()
    /**
     * Read once when the object initializes, so a later change in that state is not seen.
     */
    private val megaShowdownLoaded = MegaShowdownCompat.isMegaShowdownLoaded()

    /**
     * Guards the map swaps and the payload copy, so a job never pairs a new conditions map with a
     * half-written update.
     */
    private val lock = Any()
    @Volatile
    private var conditions: LinkedHashMap<String, String> = linkedMapOf()
    @Volatile
    private var heldItems: LinkedHashMap<String, String> = linkedMapOf()
    @Volatile
    private var pendingInjection = false

    @JvmStatic
    fun installAfterBoot() {
        if (megaShowdownLoaded) {
            Cobblemon.LOGGER.info("Skipping FMM Dex injection bootstrap because mega_showdown is present")
            return
        }
        queueInjection("boot")
    }

    @JvmStatic
    fun updateConditions(entries: Map<String, String>) {
        synchronized(lock) {
            // Replacing the whole reference instead of mutating it lets inject copy a stable map
            // while writers carry on.
            conditions = normalizeKeys(entries)
            pendingInjection = true
        }
        queueInjection("conditions")
    }

    @JvmStatic
    fun updateHeldItems(entries: Map<String, String>) {
        synchronized(lock) {
            heldItems = normalizeKeys(entries)
            pendingInjection = true
        }
        queueInjection("items")
    }

    @JvmStatic
    fun onServerStarted() {
        // Still true if an earlier job failed, returned early or never ran.
        if (pendingInjection) {
            queueInjection("server-start")
        }
    }

    private fun queueInjection(reason: String) {
        pendingInjection = true
        ShowdownThreadBridge.queueOrRun("fmm-dex-$reason") { showdownService ->
            if (megaShowdownLoaded) {
                return@queueOrRun
            }

            if (showdownService !is GraalShowdownService) {
                Cobblemon.LOGGER.warn(
                    "Unable to inject FMM Dex data: expected GraalShowdownService but found {}",
                    showdownService.javaClass.name
                )
                return@queueOrRun
            }

            inject(showdownService)
        }
    }

    private fun inject(service: GraalShowdownService) {
        try {
            val script = loadModuleScript()
            if (script == null) {
                Cobblemon.LOGGER.error(
                    "Unable to inject FMM Dex data: missing resource '{}'",
                    MODULE_RESOURCE_PATH
                )
                return
            }

            // The script is evaluated on every injection, so its globals are defined before the
            // bindings lookup below.
            service.context.eval(Source.newBuilder("js", script, "fmm-dex-injection.js").build())

            val bindings = service.context.getBindings("js")
            val applyFn = bindings.getMember("__fmm_applyDexRegistration")
            if (applyFn == null || !applyFn.canExecute()) {
                Cobblemon.LOGGER.error("Unable to inject FMM Dex data: __fmm_applyDexRegistration is missing")
                return
            }

            // Copies are taken inside the lock, and the JSON is built from the copies outside it.
            val payload = synchronized(lock) {
                mapOf(
                    "conditions" to LinkedHashMap(conditions),
                    "items" to LinkedHashMap(heldItems)
                )
            }
            applyFn.execute(gson.toJson(payload))

            val afterInit = bindings.getMember("afterSpeciesInit")
            if (afterInit != null && afterInit.canExecute()) {
                afterInit.execute()
            }

            // Reached only when every step succeeded; early returns and exceptions leave the flag
            // set for a retry.
            pendingInjection = false
            val condCount = payload["conditions"]?.size ?: 0
            val itemCount = payload["items"]?.size ?: 0
            Cobblemon.LOGGER.info("Injected FMM Dex data into Showdown (conditions={}, items={})", condCount, itemCount)
        } catch (exception: Exception) {
            Cobblemon.LOGGER.error("Failed to inject FMM Dex data into Showdown", exception)
        }
    }

    private fun loadModuleScript(): String? {
        // A null here makes inject log the missing path and stop.
        val stream = ShowdownDexInjection::class.java.getResourceAsStream(MODULE_RESOURCE_PATH) ?: return null
        return stream.bufferedReader().use { it.readText() }
    }

    private fun normalizeKeys(entries: Map<String, String>): LinkedHashMap<String, String> {
        val out = linkedMapOf<String, String>()
        for ((key, value) in entries) {
            // Keys that collapse to the same ID keep the first key's position but the last value
            // seen.
            out[toID(key)] = value
        }
        return out
    }

    private fun toID(raw: String): String {
        // For example, "Mr. Mime-Galar" becomes "mr. mime-galar", then "mrmimegalar" once the runs
        // ". " and "-" are removed.
        return raw.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]+"), "")
    }
}
