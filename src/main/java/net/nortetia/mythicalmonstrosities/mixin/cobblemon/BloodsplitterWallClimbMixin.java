/*
 * Gives PokemonEntity instances of species cobblemon:bloodsplitter a climbing assist on each tick
 * while they have a live target and field_5976 is set. When method_24828 is false and the target
 * is higher, vertical speed is raised toward a gap-scaled climb speed. A stronger leap follows
 * when the gap exceeds 0.8, limited by a per-entity 20-tick cooldown.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonEntity.class)
public abstract class BloodsplitterWallClimbMixin extends class_1314 {
	@Unique private static final class_2960 FMM_BLOODSPLITTER_ID =
			class_2960.method_60655("cobblemon", "bloodsplitter");

	/**
	 * Counts down once per tick while above zero, even on ticks when no climb is wanted, so a leap
	 * can recur at most every 20 ticks.
	 */
	@Unique private int fmm$climbLeapCooldown;

	protected BloodsplitterWallClimbMixin(class_1299<? extends class_1314> entityType, class_1937 world) {
		super(entityType, world);
	}

	@Inject(method = "tick()V", at = @At("TAIL"))
	private void fmm$handleBloodsplitterWallClimb(CallbackInfo ci) {
		class_1937 world = this.method_37908();
		if (!(world instanceof class_3218)) {
			return;
		}

		Pokemon pokemon = ((PokemonEntity) (Object) this).getPokemon();
		if (pokemon == null || pokemon.getSpecies() == null) {
			return;
		}

		class_2960 speciesId = pokemon.getSpecies().getResourceIdentifier();
		if (!FMM_BLOODSPLITTER_ID.equals(speciesId)) {
			return;
		}

		class_1309 target = this.method_5968();
		boolean hasValidTarget = target != null && target.method_5805();
		boolean shouldClimb = hasValidTarget && this.field_5976;

		if (!shouldClimb && this.fmm$climbLeapCooldown <= 0) {
			return;
		}

		if (this.fmm$climbLeapCooldown > 0) {
			this.fmm$climbLeapCooldown--;
		}

		if (!shouldClimb) {
			return;
		}

		double verticalGap = target.method_23318() - this.method_23318();
		class_243 velocity = this.method_18798();

		if (!this.method_24828() && verticalGap > 0.0D) {
			// Example: a gap of 2 gives 0.12 + 0.08 = 0.20, and gaps of 4 or more hit the 0.28
			// cap. Vertical speed is only ever raised here, never lowered.
			double wallClimbSpeed = Math.min(0.28D, 0.12D + verticalGap * 0.04D);
			double climbY = Math.max(velocity.field_1351, wallClimbSpeed);

			if (climbY > velocity.field_1351) {
				this.method_18800(velocity.field_1352 * 0.92D, climbY, velocity.field_1350 * 0.92D);
				this.field_6037 = true;
			}
		}

		if (this.method_24828() || this.fmm$climbLeapCooldown > 0 || verticalGap <= 0.8D) {
			return;
		}

		// Example: a gap of 1.5 gives 0.32 + 0.12 = 0.44, and gaps of 2.25 or more give the 0.50
		// maximum.
		double upwardBoost = 0.32D + Math.min(0.18D, verticalGap * 0.08D);
		class_243 boostedVelocity = new class_243(
				velocity.field_1352 * 0.9D,
				Math.max(velocity.field_1351, upwardBoost),
				velocity.field_1350 * 0.9D
		);
		this.method_18799(boostedVelocity);
		this.field_6037 = true;
		this.fmm$climbLeapCooldown = 20;
	}
}
