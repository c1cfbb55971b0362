/*
 * Reaches Cobblemon's held-item manager through reflection and registers showdown-id remaps for
 * three gemstone items. registerDefaults first resolves the manager's static INSTANCE. If the
 * class or field cannot be found, it logs a warning and registers nothing. Otherwise it invokes
 * registerRemap once per item, and each call fails and logs on its own without stopping the rest.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities
import net.nortetia.mythicalmonstrosities.item.ModItems
import net.minecraft.class_1792

/**
 * Registers gemstone held-item showdown remaps when Cobblemon is available.
 */
object CobblemonHeldItemRemapBootstrap {

    @JvmStatic
    fun registerDefaults() {
        val manager = resolveManager() ?: return
        registerRemap(manager, ModItems.BLOOD_GEMSTONE, "bloodgemstone")
        registerRemap(manager, ModItems.BLUE_GEMSTONE, "bluegemstone")
        registerRemap(manager, ModItems.HARVEST_GEMSTONE, "harvestgemstone")
    }

    private fun resolveManager(): Any? {
        return try {
            val managerClass = Class.forName("com.cobblemon.mod.common.pokemon.helditem.CobblemonHeldItemManager")
            val instanceField = managerClass.getField("INSTANCE")
            // The null receiver works because INSTANCE is read as a static field.
            instanceField.get(null)
        } catch (exception: Exception) {
            FaisMythicalMonstrosities.LOGGER.warn(
                "CobblemonHeldItemManager is unavailable; skipping held-item remap registration",
                exception,
            )
            null
        }
    }

    private fun registerRemap(manager: Any, item: class_1792, showdownId: String) {
        try {
            // The method is looked up by name and exact parameter types (class_1792, String) on
            // the manager's runtime class on every call.
            val registerRemap = manager.javaClass.getMethod("registerRemap", class_1792::class.java, String::class.java)
            registerRemap.invoke(manager, item, showdownId)
            FaisMythicalMonstrosities.LOGGER.info(
                "Registered held-item remap: {} -> {}",
                item,
                showdownId,
            )
        } catch (exception: Exception) {
            FaisMythicalMonstrosities.LOGGER.error(
                "Failed to register held-item remap for showdown id '{}'",
                showdownId,
                exception,
            )
        }
    }
}
