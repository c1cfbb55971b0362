// Stand-in for Fabric API's BiomeSelectionContext: what a biome selector asks about a biome.
package net.fabricmc.fabric.api.biome.v1;

import net.minecraft.class_5321;

public interface BiomeSelectionContext {
    boolean canGenerateIn(class_5321<?> dimension);
}
