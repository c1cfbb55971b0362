/*
 * Loads Showdown dex entries from data-pack resources into an ordered map from id to text, and
 * hands that map to a subclass's dispatch. reload reads the primary path and then its
 * mega_showdown copy into a fresh map, replaces entries with it and emits on observable. The
 * subscriber registered in init answers that emit by calling dispatch. onServerStarted calls
 * dispatch again when the last reload found any entries. A subclass only decides what dispatch
 * does with the map.
 */
package net.nortetia.mythicalmonstrosities.datapack.showdown

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.data.DataRegistry
import com.cobblemon.mod.common.api.reactive.SimpleObservable
import com.cobblemon.mod.common.util.cobblemonResource
import java.io.File
import net.minecraft.class_3222
import net.minecraft.class_3264
import net.minecraft.class_3300

abstract class AbstractShowdownDexRegistry(
    private val registryId: String,
    private val primaryPath: String,
) : DataRegistry {
    override val id = cobblemonResource(registryId)
    override val type = class_3264.field_14190
    override val observable = SimpleObservable<AbstractShowdownDexRegistry>()

    /**
     * Keyed by file name without extension and kept in load order; each reload replaces the whole
     * content, so dispatch sees only the latest load.
     */
    protected val entries = linkedMapOf<String, String>()

    /**
     * Set by reload and read by onServerStarted, which may run on another thread, so the field is
     * volatile.
     */
    @Volatile
    private var pendingInjection = false

    init {
        // Registered once in init, so each emit from reload leads to a dispatch of the current
        // entries.
        observable.subscribe(Priority.NORMAL) {
            dispatch(entries)
        }
    }

    override fun reload(manager: class_3300) {
        // Loading into a separate map leaves entries untouched if reading a resource throws
        // partway through.
        val loaded = linkedMapOf<String, String>()
        // mega_showdown is read second so its entries override the primary path
        loadScripts(manager, primaryPath, loaded)
        // When both paths hold the same id, such as burn, a warning is logged and the
        // mega_showdown text replaces the primary one.
        loadScripts(manager, "mega_showdown/$primaryPath", loaded)
        entries.clear()
        entries.putAll(loaded)
        pendingInjection = entries.isNotEmpty()
        observable.emit(this)
    }

    protected abstract fun dispatch(entries: Map<String, String>)

    override fun sync(player: class_3222) {}

    fun onServerStarted() {
        if (pendingInjection) {
            dispatch(entries)
        }
    }

    private fun loadScripts(
        manager: class_3300,
        root: String,
        sink: LinkedHashMap<String, String>,
    ) {
        // Keeps only resources whose path ends in .js or .json.
        val resources = manager.method_14488(root) { location ->
            location.method_12832().endsWith(".js") || location.method_12832().endsWith(".json")
        }

        // Sorting by the location's string form makes a clash between same-named files in
        // different folders resolve the same way on every load, with the later-sorting file
        // winning.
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
}
