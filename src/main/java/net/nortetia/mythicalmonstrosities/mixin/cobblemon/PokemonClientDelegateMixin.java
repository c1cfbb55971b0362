/*
 * Empty mixin on PokemonClientDelegate with remapping disabled; it adds no members or injections.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = PokemonClientDelegate.class, remap = false)
public abstract class PokemonClientDelegateMixin {
}
