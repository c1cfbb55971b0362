package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.Cobblemon;

import net.nortetia.mythicalmonstrosities.api.conditions.Conditions;
import net.nortetia.mythicalmonstrosities.api.items.ShowdownItems;
import net.nortetia.mythicalmonstrosities.cobblemon.MegaShowdownCompat;
import net.nortetia.mythicalmonstrosities.cobblemon.MythusBallRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Cobblemon's names are not obfuscated, so no remapping is applied.
@Mixin(value = Cobblemon.class, remap = false)
public abstract class CobblemonInitialiserMixin {

	/**
	 * Cache MegaShowdown check once.
	 */
	private static final boolean MEGA_SHOWDOWN_LOADED = MegaShowdownCompat.isMegaShowdownLoaded();

	@Inject(method = "initialize", at = @At("TAIL"), remap = false)
	private void faismythicalmonstrosities$afterInit(CallbackInfo ci) {
		// Always register the Mythus Ball
		MythusBallRegistry.register();

		// If MegaShowdown is loaded, skip the custom Showdown setup
		if (MEGA_SHOWDOWN_LOADED) {
			return;
		}

		// Only initialize custom Showdown infrastructure if NOT using MegaShowdown
		Conditions.getINSTANCE().onServerStarted();
		ShowdownItems.getINSTANCE().onServerStarted();
	}
}
