// Stand-in for Fabric API's ServerPlayNetworking: sends payloads through their codec to the host, runs receivers for client payloads.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    // Set by the host: gets every payload sent to a player, as decoded from the bytes its codec wrote.
    public static SendHook sendHook = (player, id, payload) -> { };

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return PayloadTypeRegistry.playS2C().has(id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        sendHook.sent(player, payload.method_56479(), PayloadTypeRegistry.playS2C().transfer(payload));
    }

    // Called by the host with a payload from the player's client (already through its codec).
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_8710 payload) {
        PlayPayloadHandler<class_8710> handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(payload.method_56479());
        if (handler != null) {
            handler.receive(payload, new Context(player.method_51469().method_8503(), player));
        }
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, class_3222 player) {
    }

    public interface SendHook {
        void sent(class_3222 player, class_8710.class_9154<?> id, class_8710 payload);
    }
}
