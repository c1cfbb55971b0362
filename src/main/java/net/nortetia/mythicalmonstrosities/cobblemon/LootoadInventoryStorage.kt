/*
 * Saves and loads a nine-slot item stack list kept in a Pokemon's persistent NBT, under an
 * inventory entry inside a mod-named root compound. read starts from a list of empty stacks and
 * fills it only when both compounds exist. write merges the inventory into the existing or a new
 * root and hands updated persistent data to CobblemonPokemonAccess.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1262
import net.minecraft.class_1799
import net.minecraft.class_2371
import net.minecraft.class_2487
import net.minecraft.class_5455

object LootoadInventoryStorage {
    const val INVENTORY_SIZE = 9

    private const val PERSISTENT_TAG_ROOT = "faismythicalmonstrosities"
    private const val PERSISTENT_TAG_INVENTORY = "lootoad_inventory"

    @JvmStatic
    fun read(pokemon: Pokemon, registryManager: class_5455): class_2371<class_1799> {
        // Starting with all empty slots means a Pokemon with no saved data still yields nine empty
        // stacks.
        val stacks = class_2371.method_10213(INVENTORY_SIZE, class_1799.field_8037)
        val root = getPersistentRoot(pokemon) ?: return stacks
        if (!root.method_10573(PERSISTENT_TAG_INVENTORY, 10)) return stacks
        class_1262.method_5429(root.method_10562(PERSISTENT_TAG_INVENTORY), stacks, registryManager)
        return stacks
    }

    @JvmStatic
    fun write(pokemon: Pokemon, stacks: class_2371<class_1799>, registryManager: class_5455) {
        // A missing root is replaced by a new compound, so the first write for a Pokemon creates
        // the structure.
        val root = getPersistentRoot(pokemon) ?: class_2487()
        val inventoryNbt = class_2487()
        class_1262.method_5426(inventoryNbt, stacks, registryManager)
        root.method_10566(PERSISTENT_TAG_INVENTORY, inventoryNbt)
        putPersistentRoot(pokemon, root)
    }

    @JvmStatic
    fun firstNonEmpty(stacks: List<class_1799>): class_1799 {
        // With slots [empty, A, B], A is picked; when all slots are empty, or the list is empty,
        // field_8037 is returned.
        return stacks.firstOrNull { !it.method_7960() }?.method_7972() ?: class_1799.field_8037
    }

    @JvmStatic
    fun occupiedSlotCount(stacks: List<class_1799>): Int {
        // Slot order is ignored, so [A, empty, B] gives 2.
        return stacks.count { !it.method_7960() }
    }

    private fun getPersistentRoot(pokemon: Pokemon): class_2487? {
        val persistentData = pokemon.persistentData
        // Null here means read returns the empty list and write starts a fresh root.
        if (!persistentData.method_10573(PERSISTENT_TAG_ROOT, 10)) return null
        return persistentData.method_10562(PERSISTENT_TAG_ROOT)
    }

    private fun putPersistentRoot(pokemon: Pokemon, root: class_2487) {
        val updatedPersistentData = pokemon.persistentData.method_10553()
        updatedPersistentData.method_10566(PERSISTENT_TAG_ROOT, root.method_10553())
        CobblemonPokemonAccess.setPersistentData(pokemon, updatedPersistentData)
    }
}
