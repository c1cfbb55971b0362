/*
 * Connects the Conditions registry to Cobblemon's data loading through two independent entry
 * points: registration with CobblemonDataProvider and a reload from a class_3300. Each entry point
 * catches any Exception and only logs it, so a failure never reaches the caller.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.data.CobblemonDataProvider

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities
import net.nortetia.mythicalmonstrosities.datapack.showdown.Conditions
import net.minecraft.class_3300

/**
 * Wires [Conditions] into Cobblemon's data provider.
 */
object ConditionsRegistryBootstrap {

    @JvmStatic
    fun registerWithCobblemonDataProvider() {
        try {
            CobblemonDataProvider.register(Conditions, false)
            FaisMythicalMonstrosities.LOGGER.info("Registered conditions data registry")
        } catch (exception: Exception) {
            FaisMythicalMonstrosities.LOGGER.error("Unable to register conditions data registry", exception)
        }
    }

    @JvmStatic
    fun reload(resourceManager: class_3300) {
        try {
            Conditions.reload(resourceManager)
        } catch (exception: Exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed to reload conditions data registry", exception)
        }
    }
}
