/*
 * Tracks short blood gemstone effects on the client, one per player, and turns each one's elapsed
 * world time into the progress, texture, opacity and shake used for drawing. start records the
 * world time under the player's UUID, tick drops entries whose time has run out, and every getter
 * reads that same shared map, adding the partial tick for smooth motion. renderHud draws the
 * full-screen overlay for the local player only, while the per-player getters also serve other
 * renderers.
 */
package net.nortetia.mythicalmonstrosities.item.bloodgemstone;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_742;
import net.minecraft.class_7833;
import net.minecraft.class_9779;

public final class BloodGemstoneClientEffects {
	public static final class_2960 GEMSTONE_FACE_TEXTURE = class_2960.method_60655(
		"faismythicalmonstrosities",
		"textures/gui/blood_gemstone_fx.png"
	);
	public static final class_2960 GEMSTONE_FACE_CRACKED_TEXTURE = class_2960.method_60655(
		"faismythicalmonstrosities",
		"textures/gui/blood_gemstone_fx_cracked.png"
	);
	/**
	 * One entry per UUID, so calling start again for the same player replaces the entry and
	 * restarts the effect.
	 */
	private static final Map<UUID, EffectState> ACTIVE_EFFECTS = new HashMap<>();

	private BloodGemstoneClientEffects() {
	}

	public static void start(class_742 player) {
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null) {
			return;
		}

		long startTick = client.field_1687.method_8510();
		ACTIVE_EFFECTS.put(player.method_5667(), new EffectState(startTick));
	}

	public static void tick(class_310 client) {
		if (client.field_1687 == null || ACTIVE_EFFECTS.isEmpty()) {
			return;
		}

		long worldTime = client.field_1687.method_8510();
		// Uses a zero partial tick, so an entry is removed once 20 whole ticks have passed since
		// its start.
		ACTIVE_EFFECTS.entrySet().removeIf(entry -> isExpired(entry.getValue(), worldTime));
	}

	public static void clear() {
		ACTIVE_EFFECTS.clear();
	}

	public static boolean isActive(class_742 player, float tickDelta) {
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null) {
			return false;
		}

		EffectState state = ACTIVE_EFFECTS.get(player.method_5667());
		// Counts the partial tick, unlike tick: at 19.5 elapsed ticks with tickDelta 0.5 the
		// effect already reads as inactive.
		return state != null && !isExpired(state, client.field_1687.method_8510(), tickDelta);
	}

	public static class_2960 getTexture(class_742 player, float tickDelta) {
		float progress = getProgress(player, tickDelta);
		return progress >= getCrackStartProgress() ? GEMSTONE_FACE_CRACKED_TEXTURE : GEMSTONE_FACE_TEXTURE;
	}

	public static float getOpacity(class_742 player, float tickDelta) {
		float progress = getProgress(player, tickDelta);
		// Fades in over the first 15% and out over the last 15%: at progress 0.075 fadeIn is 0.5,
		// at 0.9 fadeOut is 0.1 / 0.15 ≈ 0.67, and the middle stays at 1.
		float fadeIn = class_3532.method_15363(progress / 0.15F, 0.0F, 1.0F);
		float fadeOut = class_3532.method_15363((1.0F - progress) / 0.15F, 0.0F, 1.0F);
		return Math.min(fadeIn, fadeOut);
	}

	public static float getShakeStrength(class_742 player, float tickDelta) {
		float progress = getProgress(player, tickDelta);
		// No shake before the crack starts, at progress 0.6 (tick 12 of 20).
		if (progress < getCrackStartProgress()) {
			return 0.0F;
		}

		float crackPhase = class_3532.method_15363((progress - getCrackStartProgress()) / (1.0F - getCrackStartProgress()), 0.0F, 1.0F);
		// Squared sine bump over the crack phase: 0 at progress 0.6, peak 1 at 0.8, back to 0 at
		// 1.0.
		float envelope = class_3532.method_15374(crackPhase * (float) Math.PI);
		return envelope * envelope;
	}

	public static float getProgress(class_742 player, float tickDelta) {
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null) {
			return 0.0F;
		}

		EffectState state = ACTIVE_EFFECTS.get(player.method_5667());
		if (state == null) {
			return 0.0F;
		}

		// Example: started at tick 100, world time 105, tickDelta 0.5 gives 5.5 / 20 = 0.275; the
		// clamp holds later values at 1.
		float elapsed = client.field_1687.method_8510() - state.startTick + tickDelta;
		return class_3532.method_15363(elapsed / BloodGemstoneEffectTimings.TOTAL_DURATION_TICKS, 0.0F, 1.0F);
	}

	public static float getAgeWithDelta(class_742 player, float tickDelta) {
		// Uses the player's own age, so it sets the phase of oscillations, not the effect's
		// progress.
		return player.field_6012 + tickDelta;
	}

	public static void renderHud(class_332 context, class_9779 tickCounter) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return;
		}

		float tickDelta = tickCounter.method_60637(false);
		if (!isActive(client.field_1724, tickDelta)) {
			return;
		}

		float progress = getProgress(client.field_1724, tickDelta);
		float opacity = getOpacity(client.field_1724, tickDelta);
		float crackStart = getCrackStartProgress();
		// Stays 0 until the crack starts, then rises linearly to 1 at the end.
		float breakProgress = class_3532.method_15363((progress - crackStart) / (1.0F - crackStart), 0.0F, 1.0F);
		class_2960 texture = progress >= getCrackStartProgress()
			? GEMSTONE_FACE_CRACKED_TEXTURE
			: GEMSTONE_FACE_TEXTURE;

		int width = client.method_22683().method_4486();
		int height = client.method_22683().method_4502();
		// The overlay grows from 140 to 200 pixels as the gemstone breaks.
		float size = 140.0F + 60.0F * breakProgress;
		float half = size / 2.0F;
		// Before cracking, alpha is the fade value times 255; during the break it scales down
		// toward 75% of that.
		int alpha = class_3532.method_15340((int) (opacity * (0.75F + 0.25F * (1.0F - breakProgress)) * 255.0F), 0, 255);
		float alphaFloat = alpha / 255.0F;
		float time = client.field_1724.field_6012 + tickDelta;
		float shakeStrength = getShakeStrength(client.field_1724, tickDelta);
		float wobbleX = class_3532.method_15374(time * 2.4F) * 12.0F * shakeStrength;
		float wobbleY = class_3532.method_15362(time * 2.8F) * 9.0F * shakeStrength;
		float rotation = class_3532.method_15374(time * 3.6F) * 6.0F * shakeStrength;
		float pulse = 1.0F + shakeStrength * (0.08F + 0.1F * breakProgress) + class_3532.method_15374(time * 5.0F) * 0.03F * shakeStrength;
		// Overlay is centered slightly above the screen middle
		int left = class_3532.method_15375(width / 2.0F - half + wobbleX);
		// Flooring keeps edges on whole pixels; the center and draw size below come from these
		// rounded edges, not from size.
		int top = class_3532.method_15375(height / 2.0F - half + wobbleY - 30.0F);
		int right = class_3532.method_15375(width / 2.0F + half + wobbleX);
		int bottom = class_3532.method_15375(height / 2.0F + half + wobbleY - 30.0F);
		float centerX = (left + right) / 2.0F;
		float centerY = (top + bottom) / 2.0F;
		int drawWidth = right - left;
		int drawHeight = bottom - top;

		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, alphaFloat);
		// Translate to the center, rotate and scale, then translate back, so rotation and pulse
		// act about the overlay's own center rather than the screen origin.
		context.method_51448().method_22903();
		context.method_51448().method_46416(centerX, centerY, 0.0F);
		context.method_51448().method_22907(class_7833.field_40718.rotationDegrees(rotation));
		context.method_51448().method_22905(pulse, pulse, 1.0F);
		context.method_51448().method_46416(-centerX, -centerY, 0.0F);
		context.method_25290(
			texture,
			left,
			top,
			0.0F,
			0.0F,
			drawWidth,
			drawHeight,
			drawWidth,
			drawHeight
		);
		context.method_51448().method_22909();
		// Resets the shader color so later HUD drawing isn't tinted by this alpha.
		RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
	}

	/**
	 * 12 / 20 = 0.6.
	 */
	private static float getCrackStartProgress() {
		return BloodGemstoneEffectTimings.CRACK_START_TICKS / (float) BloodGemstoneEffectTimings.TOTAL_DURATION_TICKS;
	}

	private static boolean isExpired(EffectState state, long worldTime) {
		return isExpired(state, worldTime, 0.0F);
	}

	private static boolean isExpired(EffectState state, long worldTime, float tickDelta) {
		float elapsed = worldTime - state.startTick() + tickDelta;
		return elapsed >= BloodGemstoneEffectTimings.TOTAL_DURATION_TICKS;
	}

	private record EffectState(long startTick) {
	}
}
