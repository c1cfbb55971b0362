/*
 * After a class_1308 finishes tryAttack, it checks whether the hit should be marked. The attack
 * must have succeeded, the world must not report method_8608 as true, the target must be a
 * class_1657, and the attacker must be a Cobblemon PokemonEntity of species
 * cobblemon:bloodsplitter. If every check passes, the attacker gets a marker string. A class_3222
 * target is also sent a face-stolen packet.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.nortetia.mythicalmonstrosities.cobblemon.BloodsplitterNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1308.class)
public abstract class BloodsplitterAttackMixin {
	private static final class_2960 BLOODSPLITTER_ID =
			class_2960.method_60655("cobblemon", "bloodsplitter");

	@Inject(method = "tryAttack", at = @At("TAIL"))
	private void fmm$markBloodsplitterFace(class_1297 target, CallbackInfoReturnable<Boolean> cir) {
		// Boolean.TRUE.equals also treats a null return value as a failed attack, so no unboxing
		// error can occur.
		if (!Boolean.TRUE.equals(cir.getReturnValue())) {
			return;
		}

		class_1308 attacker = (class_1308) (Object) this;
		if (attacker.method_37908().method_8608()) {
			return;
		}

		if (!(target instanceof class_1657)) {
			return;
		}

		if (!(attacker instanceof PokemonEntity pokemonEntity)) {
			return;
		}

		Pokemon pokemon = pokemonEntity.getPokemon();
		// Guards both links before getResourceIdentifier is called, so a Pokémon without a species
		// is skipped rather than throwing.
		if (pokemon == null || pokemon.getSpecies() == null) {
			return;
		}

		class_2960 speciesId = pokemon.getSpecies().getResourceIdentifier();
		if (!BLOODSPLITTER_ID.equals(speciesId)) {
			return;
		}

		// The marker is applied before the class_3222 check, so a class_1657 target that is not a
		// class_3222 still leaves the attacker marked, but no packet is sent.
		pokemonEntity.method_5780("fmm_bloodsplitter_face_stolen");

		if (target instanceof class_3222 serverPlayer) {
			BloodsplitterNetworking.sendFaceStolen(pokemonEntity, serverPlayer);
		}
	}
}
