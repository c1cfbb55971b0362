/*
 * When a PokemonEntity is constructed on the server, adds a BloodMoonMeleeAttackGoal to its goal
 * selector and a BloodMoonTargetPlayerGoal to its target selector, both at priority 2. Client-side
 * entities get no goals. The melee goal's speed comes from the entity's movement speed attribute,
 * with a fallback when that value is not positive.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.nortetia.mythicalmonstrosities.cobblemon.aggro.BloodMoonMeleeAttackGoal;
import net.nortetia.mythicalmonstrosities.cobblemon.aggro.BloodMoonTargetPlayerGoal;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_5134;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonEntity.class)
public abstract class PokemonAggressionMixin extends class_1314 {
    protected PokemonAggressionMixin(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * Injected at the constructor's TAIL so the entity and its attributes are fully built before
     * the goals are registered.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void fmm$addBloodMoonAggressionGoals(class_1937 world, Pokemon pokemon, class_1299<?> entityType, CallbackInfo ci) {
        if (world.field_9236) {
            return;
        }

        double baseSpeed = this.method_45325(class_5134.field_23719);
        // Example: an attribute value of 0.3 is used as is, while 0.0 or a negative value becomes
        // 0.25.
        double attackSpeed = baseSpeed > 0.0 ? baseSpeed : 0.25;

        this.field_6201.method_6277(2, new BloodMoonMeleeAttackGoal(this, attackSpeed));
        this.field_6185.method_6277(2, new BloodMoonTargetPlayerGoal(this));
    }
}
