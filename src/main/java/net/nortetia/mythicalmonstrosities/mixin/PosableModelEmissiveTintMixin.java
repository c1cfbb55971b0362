/*
 * Changes how PosableModel draws on the client. A HEAD hook replaces the whole draw with one
 * tinted pass of the root bone whenever BloodMoonMinibossAuraRenderState reports an aura pass, and
 * cancels before the rest of render runs. Otherwise a TAIL hook redraws only eye-named bones in a
 * configured colour for PokemonEntity instances that BloodMoonMinibossMarker flags. A redirect of
 * the second Bone.render call swaps in a time-cycled colour when the species path is luminimp.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonMinibossMarker;
import net.nortetia.mythicalmonstrosities.client.render.BloodMoonMinibossAuraRenderState;
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(PosableModel.class)
public abstract class PosableModelEmissiveTintMixin {
	/**
	 * Both light values replace the caller's packedLight, so these passes ignore the light the
	 * model was drawn with.
	 */
	private static final int MINIBOSS_EYE_LIGHT = 0x00F000F0;
	private static final int MINIBOSS_MODEL_AURA_LIGHT = 0x00F000F0;
	private static final String LUMINIMP_SPECIES_PATH = "luminimp";
	/**
	 * One full colour cycle lasts this many 50 ms steps, so 140 gives one cycle every 7000 ms.
	 */
	private static final float LUMINIMP_COLOR_CYCLE_TICKS = 140.0F;
	private static final float LUMINIMP_COLOR_SATURATION = 0.7F;
	private static final float LUMINIMP_COLOR_VALUE = 1.0F;

	@Inject(method = "render", at = @At("HEAD"), cancellable = true)
	private void fai$renderBloodMoonMinibossModelAuraAsTintedTranslucentModel(
			RenderContext context,
			class_4587 stack,
			class_4588 buffer,
			int packedLight,
			int packedOverlay,
			int color,
			CallbackInfo ci
	) {
		if (!BloodMoonMinibossAuraRenderState.isRenderingModelAura()) {
			return;
		}

		Bone root = ((PosableModel) (Object) this).getRootPart();
		class_2960 texture = context.request(RenderContext.Companion.getTEXTURE());
		class_4597 provider = ((PosableModel) (Object) this).getBufferProvider();

		// Cancelling here still skips the normal draw, so a model missing any of these draws
		// nothing during an aura pass instead of drawing untinted.
		if (root == null || texture == null || provider == null) {
			ci.cancel();
			return;
		}

		class_4588 auraBuffer = provider.getBuffer(class_1921.method_23580(texture));
		root.render(
				context,
				stack,
				auraBuffer,
				MINIBOSS_MODEL_AURA_LIGHT,
				packedOverlay,
				BloodMoonMinibossAuraRenderState.modelAuraColor()
		);
		// Cancelling returns from render before the TAIL hook, so no red eyes are drawn during the
		// aura pass.
		ci.cancel();
	}

	@Inject(method = "render", at = @At("TAIL"))
	private void fai$renderBloodMoonMinibossRedEyes(
			RenderContext context,
			class_4587 stack,
			class_4588 buffer,
			int packedLight,
			int packedOverlay,
			int color,
			CallbackInfo ci
	) {
		FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
		if (!cfg.minibossRedEyesEnabled) {
			return;
		}
		if (!(context.getEntity() instanceof PokemonEntity pokemonEntity)) {
			return;
		}
		if (!BloodMoonMinibossMarker.shouldRenderMinibossRedEyes(pokemonEntity)) {
			return;
		}

		Bone root = ((PosableModel) (Object) this).getRootPart();
		if (root == null) {
			return;
		}

		// The root's transform is applied between method_22903 and method_22909 so it stays out of
		// whatever the caller draws next; the walk starts at depth 0.
		stack.method_22903();
		root.transform(stack);
		renderEyeBones(root, context, stack, buffer, packedOverlay, configuredMinibossEyeColor(), 0);
		stack.method_22909();
	}

	/**
	 * Replaces only the second Bone.render call inside render; require = 0 lets the game load
	 * without the tint if that call cannot be found.
	 */
	@Redirect(
			method = "render",
			at = @At(
					value = "INVOKE",
					target = "Lcom/cobblemon/mod/common/client/render/models/blockbench/pose/Bone;render(Lcom/cobblemon/mod/common/client/render/models/blockbench/repository/RenderContext;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;III)V",
					ordinal = 1
			),
			require = 0
	)
	private void fai$interpolateLuminimpEmissiveTint(
			Bone bone,
			RenderContext context,
			class_4587 stack,
			class_4588 buffer,
			int packedLight,
			int packedOverlay,
			int color
	) {
		int adjustedColor = fai$interpolateLuminimpEmissiveTintImpl(color, context);
		bone.render(context, stack, buffer, packedLight, packedOverlay, adjustedColor);
	}

	private int fai$interpolateLuminimpEmissiveTintImpl(int originalColor, RenderContext context) {
		class_2960 species = context.request(RenderContext.Companion.getSPECIES());
		if (species == null || !LUMINIMP_SPECIES_PATH.equals(species.method_12832())) {
			return originalColor;
		}

		// Uses wall-clock time, so every luminimp shares one phase. Example: 3500 ms gives 70
		// steps and phase 70 / 140 = 0.5; the returned colour always has full alpha.
		double timeTicks = (System.currentTimeMillis() % Integer.MAX_VALUE) / 50.0D;
		float phase = (float) ((timeTicks % LUMINIMP_COLOR_CYCLE_TICKS) / LUMINIMP_COLOR_CYCLE_TICKS);
		int rgb = class_3532.method_15369(phase, LUMINIMP_COLOR_SATURATION, LUMINIMP_COLOR_VALUE);
		return 0xFF000000 | rgb;
	}

	/**
	 * Walks child bones depth first, drawing each eye-named bone with bone.render and not
	 * descending into it, while other bones apply their transform and are searched further.
	 */
	private static void renderEyeBones(
			Bone parent,
			RenderContext context,
			class_4587 stack,
			class_4588 buffer,
			int packedOverlay,
			int color,
			int depth
	) {
		// Stops past depth 32, so at most 33 levels of the hierarchy are searched.
		if (depth > 32) {
			return;
		}

		for (Map.Entry<String, Bone> entry : parent.getChildren().entrySet()) {
			String boneName = entry.getKey();
			Bone bone = entry.getValue();
			if (bone == null) {
				continue;
			}

			stack.method_22903();
			if (isEyeBoneName(boneName)) {
				bone.render(context, stack, buffer, MINIBOSS_EYE_LIGHT, packedOverlay, color);
			} else {
				bone.transform(stack);
				renderEyeBones(bone, context, stack, buffer, packedOverlay, color, depth + 1);
			}
			stack.method_22909();
		}
	}

	private static boolean isEyeBoneName(String boneName) {
		if (boneName == null || boneName.isBlank()) {
			return false;
		}

		String normalized = boneName.trim().toLowerCase(Locale.ROOT);
		// Exclusions are checked first because they also contain "eye" or sit beside it:
		// "LeftEyelid" lowers to "lefteyelid" and returns false, while "Eye_L" returns true.
		if (normalized.contains("eyelid") || normalized.contains("eyelash") || normalized.contains("brow")) {
			return false;
		}

		return normalized.contains("eye")
				|| normalized.contains("pupil")
				|| normalized.contains("iris");
	}

	private static int configuredMinibossEyeColor() {
		String value = FaisMythicalMonstrositiesConfig.bloodMoon().minibossRedEyeColor;
		String normalized = value == null ? "" : value.trim();
		if (normalized.startsWith("#")) {
			normalized = normalized.substring(1);
		}

		try {
			// Alpha is forced to full: "#ff3300" parses to 0xFF3300 and returns 0xFFFF3300. Null,
			// empty or bad hex, or eight digits too large for an int, throw and fall back to
			// 0xFFFF1515.
			return 0xFF000000 | Integer.parseInt(normalized, 16);
		} catch (NumberFormatException exception) {
			return 0xFFFF1515;
		}
	}
}
