/*
 * Registers the server-to-client packet that signals a blood gemstone use and sends it, carrying
 * only the user's entity id, to clients able to receive it. One overload sends to the players
 * tracking the user and to the user itself; the other sends to one recipient in the same world.
 */
package net.nortetia.mythicalmonstrosities.item.bloodgemstone;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class BloodGemstoneNetworking {
	private BloodGemstoneNetworking() {
	}

	public static void registerS2CPayload() {
		// Has to run before any send, so the codec for this id is known when the payload is
		// encoded.
		PayloadTypeRegistry.playS2C().register(BloodGemstoneUsePayload.ID, BloodGemstoneUsePayload.CODEC);
	}

	public static void sendUseEffect(class_3222 user) {
		BloodGemstoneUsePayload payload = new BloodGemstoneUsePayload(user.method_5628());
		// Players whose client hasn't declared this channel are skipped.
		for (class_3222 player : PlayerLookup.tracking(user)) {
			if (ServerPlayNetworking.canSend(player, BloodGemstoneUsePayload.ID)) {
				ServerPlayNetworking.send(player, payload);
			}
		}
		// The user is sent a copy as well, so its own client plays the effect.
		if (ServerPlayNetworking.canSend(user, BloodGemstoneUsePayload.ID)) {
			ServerPlayNetworking.send(user, payload);
		}
	}

	public static void sendUseEffect(class_3222 user, class_3222 recipient) {
		// Worlds are compared by identity; a recipient in another world is skipped, since only an
		// entity id is sent.
		if (recipient.method_51469() != user.method_51469()) {
			return;
		}
		if (ServerPlayNetworking.canSend(recipient, BloodGemstoneUsePayload.ID)) {
			ServerPlayNetworking.send(recipient, new BloodGemstoneUsePayload(user.method_5628()));
		}
	}

	public record BloodGemstoneUsePayload(int entityId) implements class_8710 {
		public static final class_8710.class_9154<BloodGemstoneUsePayload> ID =
				new class_8710.class_9154<>(class_2960.method_60655("faismythicalmonstrosities", "blood_gemstone_use"));
		/**
		 * Encodes and decodes only the int entity id.
		 */
		public static final class_9139<class_9129, BloodGemstoneUsePayload> CODEC = class_9139.method_56434(
				class_9135.field_48550,
				BloodGemstoneUsePayload::entityId,
				BloodGemstoneUsePayload::new
		);

		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}
}
