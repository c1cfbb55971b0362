/*
 * On each reload, collects the bare file name of every .json resource under custom_types into a
 * sorted set, then emits this object to the observable's subscribers. sync sends nothing to
 * players, and onServerStarted only logs the set, and only when it is not empty.
 */
package net.nortetia.mythicalmonstrosities.datapack

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.data.DataRegistry
import com.cobblemon.mod.common.api.reactive.SimpleObservable
import com.cobblemon.mod.common.util.cobblemonResource
import java.io.File
import net.minecraft.class_3222
import net.minecraft.class_3264
import net.minecraft.class_3300

/**
 * The custom elemental type ids (`custom_types/<type>.json`) found in the data packs.
 *
 * Registered with Cobblemon's data provider whether or not Mega Showdown is present.
 */
object CustomTypeRegistryFabric : DataRegistry {
    override val id = cobblemonResource("custom_types")
    override val type = class_3264.field_14190
    override val observable = SimpleObservable<CustomTypeRegistryFabric>()

    /**
     * A sorted set, so a name found in several packs or folders appears once, and the log lists
     * the names in String order.
     */
    private val types = sortedSetOf<String>()

    override fun reload(manager: class_3300) {
        types.clear()
        // Only the file name survives, so custom_types/a/fire.json and custom_types/fire.json both
        // add "fire".
        manager.method_14488("custom_types") { location -> location.method_12832().endsWith(".json") }
            .keys.mapTo(types) { location -> File(location.method_12832()).nameWithoutExtension }
        observable.emit(this)
    }

    override fun sync(player: class_3222) {}

    fun onServerStarted() {
        if (types.isNotEmpty()) {
            Cobblemon.LOGGER.info("Loaded {} custom types: {}", types.size, types.joinToString(", "))
        }
    }
}
