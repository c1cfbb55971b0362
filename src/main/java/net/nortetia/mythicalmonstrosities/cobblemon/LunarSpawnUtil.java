/*
 * Forwards spawn requests to ModSpawnUtil.spawnPokemon with the "lunar" label and LUNAR_SPAWN_TAG,
 * keeping the old entry point available for existing callers.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import net.nortetia.mythicalmonstrosities.spawn.ModSpawnUtil;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** @deprecated Use {@link ModSpawnUtil#spawnPokemon} instead. */
@Deprecated(forRemoval = true)
public final class LunarSpawnUtil {
    /**
     * Public so other code can still refer to the tag that this helper passes to ModSpawnUtil.
     */
    public static final String LUNAR_SPAWN_TAG = "fmm_lunar_spawn";

    private LunarSpawnUtil() {}

    public static boolean spawnPokemon(class_3218 world, class_243 position, String propertiesString,
                                       class_3222 sourcePlayer) {
        return ModSpawnUtil.spawnPokemon(world, position, propertiesString, sourcePlayer, "lunar", LUNAR_SPAWN_TAG);
    }
}
