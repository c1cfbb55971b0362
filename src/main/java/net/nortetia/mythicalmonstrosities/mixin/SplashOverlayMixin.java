/*
 * On the client only, it appends drawing to the end of class_425's render method. It forwards the
 * render arguments plus the shadowed field_17770 to LootoadLoadingScreenRenderer.render.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.nortetia.mythicalmonstrosities.client.render.LootoadLoadingScreenRenderer;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_425.class)
public abstract class SplashOverlayMixin {
	@Shadow
	private float field_17770;

	/**
	 * Injecting at TAIL draws after everything the original render drew, so the added output sits
	 * on top of it.
	 */
	@Inject(method = "render", at = @At("TAIL"))
	private void fai$renderLootoadCorners(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		LootoadLoadingScreenRenderer.render(context, mouseX, mouseY, delta, this.field_17770);
	}
}
