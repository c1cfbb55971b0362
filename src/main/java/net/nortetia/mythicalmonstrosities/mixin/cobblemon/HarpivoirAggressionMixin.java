/*
 * Adds the four Harpivoir goal classes to each PokemonEntity as it is constructed, provided
 * world.field_9236 is false and the species path is harpivoir.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.nortetia.mythicalmonstrosities.cobblemon.aggro.HarpivoirDefendOwnerGoal;
import net.nortetia.mythicalmonstrosities.cobblemon.aggro.HarpivoirMeleeAttackGoal;
import net.nortetia.mythicalmonstrosities.cobblemon.aggro.HarpivoirRangedFeatherAttackGoal;
import net.nortetia.mythicalmonstrosities.cobblemon.aggro.HarpivoirTargetPlayerGoal;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonEntity.class)
public abstract class HarpivoirAggressionMixin extends class_1314 {

	protected HarpivoirAggressionMixin(class_1299<? extends class_1314> entityType, class_1937 world) {
		super(entityType, world);
	}

	@Inject(
			method = "<init>",
			at = @At("TAIL")
	)
	private void fmm$addHarpivoirAggressionGoals(
			class_1937 world,
			com.cobblemon.mod.common.pokemon.Pokemon pokemon,
			class_1299<?> entityType,
			CallbackInfo ci
	) {
		// Runs at the end of the constructor, so the species passed in then, not any later change,
		// decides whether goals are added.
		if (world.field_9236) {
			return;
		}

		// Only the path is compared, so a harpivoir species from any namespace qualifies.
		if (pokemon == null || pokemon.getSpecies() == null) {
			return;
		}

		String speciesPath = pokemon.getSpecies().getResourceIdentifier().method_12832();
		if (!"harpivoir".equals(speciesPath)) {
			return;
		}

		// Two goals go into field_6201 and two into field_6185, each pair ranked 1 then 2; the
		// constructor runs once per entity, so they are added once.
		this.field_6201.method_6277(1, new HarpivoirRangedFeatherAttackGoal(this));
		this.field_6201.method_6277(2, new HarpivoirMeleeAttackGoal(this, 1.0D));
		this.field_6185.method_6277(1, new HarpivoirDefendOwnerGoal(this));
		this.field_6185.method_6277(2, new HarpivoirTargetPlayerGoal(this));
	}
}
