/*
 * Registers the HeldItems showdown data registry with Cobblemon's data provider and reloads it
 * from a resource manager. Both entry points catch any exception and log it, so a failure in
 * either step never stops the caller.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.data.CobblemonDataProvider
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities
import net.nortetia.mythicalmonstrosities.datapack.showdown.HeldItems
import net.minecraft.class_3300

object HeldItemsRegistryBootstrap {
    @JvmStatic
    fun registerWithCobblemonDataProvider() {
        try {
            // The false flag is passed through unchanged. If registration throws, the success
            // message is skipped and only the error is logged.
            CobblemonDataProvider.register(HeldItems, false)
            FaisMythicalMonstrosities.LOGGER.info("Registered showdown held item data registry")
        } catch (exception: Exception) {
            FaisMythicalMonstrosities.LOGGER.error("Unable to register showdown held item data registry", exception)
        }
    }

    @JvmStatic
    fun reload(resourceManager: class_3300) {
        try {
            // Any reload failure is only logged, so the registry keeps whatever state HeldItems
            // holds after the failed call.
            HeldItems.reload(resourceManager)
        } catch (exception: Exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed to reload showdown held item data registry", exception)
        }
    }
}
