/*
 * Mixin accessor that exposes a setter for the persistent field of class_1308, so other code can
 * mark mobs as persistent.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import net.minecraft.class_1308;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1308.class)
public interface MobEntityPersistentAccessor {
    @Accessor("persistent")
    void faismythicalmonstrosities$setPersistent(boolean persistent);
}
