/*
 * Runs at the head of PokemonEntity.damage on the server, before any of damage's own checks, and
 * reports a danger position to LootoadCobblemonHooks.onLootoadAttacked. There is no species check
 * here, so every damaged Pokemon entity is reported, even when the damage is later rejected.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.nortetia.mythicalmonstrosities.cobblemon.LootoadCobblemonHooks;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(PokemonEntity.class)
public abstract class LootoadFleeOnDamageMixin {
    @Inject(method = "damage", at = @At("HEAD"))
    private void fmm$triggerLootoadFleeAnimationOnDamage(class_1282 source, float amount, CallbackInfoReturnable<Boolean> cir) {
        PokemonEntity pokemonEntity = (PokemonEntity) (Object) this;
        if (pokemonEntity.method_37908().method_8608()) {
            return;
        }

        class_1297 attacker = source.method_5529();
        // Fallback order: the attacking entity's position, then the damage source's own position,
        // then the Pokemon's position if both are absent.
        class_243 dangerPos = attacker != null ? attacker.method_19538() : source.method_5510();
        if (dangerPos == null) {
            dangerPos = pokemonEntity.method_19538();
        }

        LootoadCobblemonHooks.onLootoadAttacked(pokemonEntity, dangerPos);
    }
}
