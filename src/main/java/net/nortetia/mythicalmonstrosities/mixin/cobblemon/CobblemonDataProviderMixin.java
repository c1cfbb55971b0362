package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.data.CobblemonDataProvider;

import net.nortetia.mythicalmonstrosities.api.conditions.Conditions;
import net.nortetia.mythicalmonstrosities.api.items.ShowdownItems;
import net.nortetia.mythicalmonstrosities.cobblemon.MegaShowdownCompat;
import net.nortetia.mythicalmonstrosities.datapack.CustomTypeRegistryFabric;
import net.nortetia.mythicalmonstrosities.datapack.showdown.Moves;
import net.nortetia.mythicalmonstrosities.datapack.showdown.Scripts;
import net.nortetia.mythicalmonstrosities.datapack.showdown.TypeCharts;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Cobblemon's names are not obfuscated, so no remapping is applied.
@Mixin(value = CobblemonDataProvider.class, remap = false)
public abstract class CobblemonDataProviderMixin {

	/**
	 * Cache MegaShowdown check once.
	 */
	private static final boolean MEGA_SHOWDOWN_LOADED = MegaShowdownCompat.isMegaShowdownLoaded();

	@Inject(method = "registerDefaults", at = @At("HEAD"), remap = false)
	private void faismythicalmonstrosities$registerDefaults(CallbackInfo ci) {
		// Cast self to CobblemonDataProvider so we can call register()
        CobblemonDataProvider provider = (CobblemonDataProvider) (Object) this;

        // Always register custom type registry
        provider.register(CustomTypeRegistryFabric.INSTANCE, true);

        // If MegaShowdown is loaded, skip the remaining custom data providers
        if (MEGA_SHOWDOWN_LOADED) {
            return;
        }

        // Only register custom data providers if NOT using MegaShowdown
        provider.register(Moves.INSTANCE, true);
        provider.register(Conditions.getINSTANCE(), true);
        provider.register(ShowdownItems.getINSTANCE(), true);
        provider.register(TypeCharts.INSTANCE, true);
        provider.register(Scripts.INSTANCE, true);
	}
}
