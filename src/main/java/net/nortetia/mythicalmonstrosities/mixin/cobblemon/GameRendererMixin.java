/*
 * Targets class_757 but declares no members, so it injects nothing.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;

@Mixin({ class_757.class })
public abstract class GameRendererMixin {
}
