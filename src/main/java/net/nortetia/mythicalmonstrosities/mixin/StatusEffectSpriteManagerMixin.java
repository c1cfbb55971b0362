/*
 * Intercepts getSprite in class_4074 so that one custom status effect reuses another effect's
 * sprite. Every other effect falls through to the original lookup unchanged.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import net.minecraft.class_1058;
import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_2960;
import net.minecraft.class_4074;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_4074.class)
public class StatusEffectSpriteManagerMixin {
	/**
	 * Registry key for "faismythicalmonstrosities:bloodblight" in class_7924.field_41208, built
	 * once and compared against each lookup.
	 */
	@Unique
	private static final class_5321<class_1291> BLOODBLIGHT_EFFECT_KEY =
			class_5321.method_29179(
					class_7924.field_41208,
					class_2960.method_60655("faismythicalmonstrosities", "bloodblight")
			);

	@Inject(method = "getSprite", at = @At("HEAD"), cancellable = true)
	private void faisMythicalMonstrosities$useInstantDamageIcon(
			class_6880<class_1291> effect,
			CallbackInfoReturnable<class_1058> cir
	) {
		// Only an entry matching this key is redirected. setReturnValue on the cancellable
		// callback skips the original method, so it returns the sprite that method_18663 gives for
		// class_1294.field_5921.
		if (effect.method_40225(BLOODBLIGHT_EFFECT_KEY)) {
			cir.setReturnValue(((class_4074) (Object) this).method_18663(class_1294.field_5921));
		}
	}
}
