/*
 * Draws a tinted, translucent square on each player's head while that player's blood gemstone
 * effect is active, as a feature layer of the player model. It takes on the head part's transform,
 * adds a wobble during the crack phase, then emits one quad whose texture, opacity and shake
 * strength come from BloodGemstoneClientEffects. Shake speed and tint are both seeded from the
 * UUID hash, so each player looks a little different but stays the same from frame to frame.
 */
package net.nortetia.mythicalmonstrosities.item.bloodgemstone;

import java.util.UUID;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_7833;

public class BloodGemstoneFaceFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
	private static final float FACE_Z_OFFSET = -0.51f;

	public BloodGemstoneFaceFeatureRenderer(class_3883<class_742, class_591<class_742>> context) {
		super(context);
	}

	@Override
	public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle, float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
		// Spectators get no overlay, and nothing is drawn once the effect has run its course.
		if (!BloodGemstoneClientEffects.isActive(player, tickDelta) || player.method_7325()) {
			return;
		}

		class_591<class_742> model = this.method_17165();
		class_630 head = model.field_3398;
		// Pushed before taking on the head transform so the head rotation and shake don't carry
		// into later feature layers; popped at the end.
		matrices.method_22903();
		head.method_22703(matrices);

		float shakeStrength = BloodGemstoneClientEffects.getShakeStrength(player, tickDelta);
		// Applied after the head transform, so the wobble is relative to the head's own
		// orientation.
		applyShake(matrices, player.method_5667(), BloodGemstoneClientEffects.getAgeWithDelta(player, tickDelta), shakeStrength);

		// Switches from the intact to the cracked texture at progress 0.6.
		class_2960 texture = BloodGemstoneClientEffects.getTexture(player, tickDelta);
		class_1921 layer = class_1921.method_23580(texture);
		class_4588 consumer = vertexConsumers.getBuffer(layer);
		float opacity = BloodGemstoneClientEffects.getOpacity(player, tickDelta);
		float[] color = getColor(player.method_5667(), opacity);
		renderFaceQuad(matrices, consumer, light, color[0], color[1], color[2], color[3]);
		matrices.method_22909();
	}

	private static void renderFaceQuad(class_4587 matrices, class_4588 consumer, int light, float r, float g, float b, float a) {
		class_4587.class_4665 entry = matrices.method_23760();
		// Corners go top-left, bottom-left, bottom-right, top-right, with UVs spanning the whole
		// texture and the normal pointing along -z; the default overlay adds no hurt tint.
		consumer.method_22918(entry.method_23761(), -0.25f, 0.25f, FACE_Z_OFFSET).method_22915(r, g, b, a).method_22913(0.0f, 0.0f).method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, 0.0f, 0.0f, -1.0f);
		consumer.method_22918(entry.method_23761(), -0.25f, -0.25f, FACE_Z_OFFSET).method_22915(r, g, b, a).method_22913(0.0f, 1.0f).method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, 0.0f, 0.0f, -1.0f);
		consumer.method_22918(entry.method_23761(), 0.25f, -0.25f, FACE_Z_OFFSET).method_22915(r, g, b, a).method_22913(1.0f, 1.0f).method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, 0.0f, 0.0f, -1.0f);
		consumer.method_22918(entry.method_23761(), 0.25f, 0.25f, FACE_Z_OFFSET).method_22915(r, g, b, a).method_22913(1.0f, 0.0f).method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, 0.0f, 0.0f, -1.0f);
	}

	private static void applyShake(class_4587 matrices, UUID uuid, float time, float strength) {
		// Below zero strength, i.e. before the crack phase, the quad stays fixed to the head.
		if (strength <= 0.0f) {
			return;
		}

		// Per-player seed so that nearby players don't shake in sync
		float seed = (uuid.hashCode() & 0xffff) / 65535.0f;
		float wobbleTime = time * (6.0f + seed * 4.0f);
		// At full strength the swings reach 4° yaw, 3° pitch and 5° roll; the seed shifts the roll
		// phase by up to one full turn.
		float yaw = class_3532.method_15374(wobbleTime) * 4.0f * strength;
		float pitch = class_3532.method_15362(wobbleTime * 1.3f) * 3.0f * strength;
		float roll = class_3532.method_15374(wobbleTime * 1.7f + seed * 6.28318f) * 5.0f * strength;

		matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw));
		matrices.method_22907(class_7833.field_40714.rotationDegrees(pitch));
		matrices.method_22907(class_7833.field_40718.rotationDegrees(roll));
		// Positional jitter of at most 0.01 units at full strength.
		float translate = 0.01f * strength;
		matrices.method_46416(class_3532.method_15374(wobbleTime * 0.9f) * translate, class_3532.method_15362(wobbleTime * 1.1f) * translate, 0.0f);
	}

	private static float[] getColor(UUID uuid, float opacity) {
		// Bits 8 to 15 of the hash give a 0..1 tint seed, so red spans 0.85 to 0.95, green 0.05 to
		// 0.10 and blue 0.08 to 0.13: always deep red with slight variation.
		float tintSeed = ((uuid.hashCode() >>> 8) & 0xff) / 255.0f;
		float red = 0.85f + tintSeed * 0.1f;
		float green = 0.05f + tintSeed * 0.05f;
		float blue = 0.08f + tintSeed * 0.05f;
		return new float[] {
				class_3532.method_15363(red, 0.0f, 1.0f),
				class_3532.method_15363(green, 0.0f, 1.0f),
				class_3532.method_15363(blue, 0.0f, 1.0f),
				opacity
		};
	}
}
