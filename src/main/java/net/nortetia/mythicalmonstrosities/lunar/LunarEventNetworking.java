/*
 * Defines two custom play payloads and moves lunar-event state between server and clients. The
 * server pushes a LunarEventPayload (active flag, event id, end tick, duration) either to every
 * player in one world or to a single player. A client can send an empty
 * LunarEventSyncRequestPayload, and its receiver calls LunarEventManager.syncPlayer on the server
 * thread. The two register methods add the payload types, and sends skip any player for whom
 * canSend fails.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public final class LunarEventNetworking {
    private LunarEventNetworking() {
    }

    public static void registerS2CPayload() {
        PayloadTypeRegistry.playS2C().register(LunarEventPayload.ID, LunarEventPayload.CODEC);
    }

    public static void registerC2SPayload() {
        PayloadTypeRegistry.playC2S().register(LunarEventSyncRequestPayload.ID, LunarEventSyncRequestPayload.CODEC);
        // The handler moves onto the server thread through execute before reaching
        // LunarEventManager.
        ServerPlayNetworking.registerGlobalReceiver(LunarEventSyncRequestPayload.ID, (payload, context) ->
                context.server().execute(() -> LunarEventManager.syncPlayer(context.player()))
        );
    }

    public static void requestSyncFromClient() {
        ClientPlayNetworking.send(new LunarEventSyncRequestPayload());
    }

    /**
     * Reaches only players in this world. A null event is sent as an empty id, and players who
     * cannot receive the payload are skipped.
     */
    public static void sendLunarEvent(
            class_3218 world,
            boolean active,
            LunarEvent event,
            long endTick,
            long durationTicks
    ) {
        String eventId = event != null ? event.getId() : "";
        LunarEventPayload payload = new LunarEventPayload(active, eventId, endTick, durationTicks);

        for (class_3222 player : PlayerLookup.world(world)) {
            if (ServerPlayNetworking.canSend(player, LunarEventPayload.ID)) {
                ServerPlayNetworking.send(player, payload);
            }
        }
    }

    /**
     * Single-player form, used by syncPlayer. It returns early when the player cannot receive the
     * payload.
     */
    public static void sendLunarEvent(
            class_3222 player,
            boolean active,
            LunarEvent event,
            long endTick,
            long durationTicks
    ) {
        if (!ServerPlayNetworking.canSend(player, LunarEventPayload.ID)) {
            return;
        }

        String eventId = event != null ? event.getId() : "";
        ServerPlayNetworking.send(player, new LunarEventPayload(active, eventId, endTick, durationTicks));
    }

    public record LunarEventPayload(
            boolean active,
            String eventId,
            long endTick,
            long durationTicks
    ) implements class_8710 {

        public static final class_8710.class_9154<LunarEventPayload> ID =
                new class_8710.class_9154<>(
                        class_2960.method_60655(
                                "faismythicalmonstrosities",
                                "lunar_event"
                        )
                );

        /**
         * Uses one codec per component in record order, and the constructor reference rebuilds the
         * record in that same order. Reordering either side breaks decoding.
         */
        public static final class_9139<class_9129, LunarEventPayload> CODEC =
                class_9139.method_56905(
                        class_9135.field_48547,
                        LunarEventPayload::active,
                        class_9135.field_48554,
                        LunarEventPayload::eventId,
                        class_9135.field_48551,
                        LunarEventPayload::endTick,
                        class_9135.field_48551,
                        LunarEventPayload::durationTicks,
                        LunarEventPayload::new
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }

    public record LunarEventSyncRequestPayload() implements class_8710 {
        public static final class_8710.class_9154<LunarEventSyncRequestPayload> ID =
                new class_8710.class_9154<>(
                        class_2960.method_60655(
                                "faismythicalmonstrosities",
                                "lunar_event_sync_request"
                        )
                );

        /**
         * The record has no components, so the codec is built from one fixed instance.
         */
        public static final class_9139<class_9129, LunarEventSyncRequestPayload> CODEC =
                class_9139.method_56431(new LunarEventSyncRequestPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return ID;
        }
    }
}
