/*
 * Sets a Pokemon's persistent data compound by calling Cobblemon's setter, whose name carries the
 * $common suffix of a Kotlin internal member.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2487;

public final class CobblemonPokemonAccess {

    private CobblemonPokemonAccess() {}

    public static void setPersistentData(Pokemon pokemon, class_2487 persistentData) {
        pokemon.setPersistentData$common(persistentData);
    }
}
