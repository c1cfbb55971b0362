// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634), for the stand-in host: the client's end of the connection to the in-process server.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class class_634 {
    public final Map<UUID, class_640> playerList = new HashMap<>();
    private final Consumer<String> commands;
    private final Consumer<class_8710> payloads;

    public class_634(Consumer<String> commands, Consumer<class_8710> payloads) {
        this.commands = commands;
        this.payloads = payloads;
    }

    public class_640 method_2871(UUID uuid) {  // getPlayerListEntry
        return playerList.get(uuid);
    }

    public void method_45730(String command) {  // sendChatCommand
        commands.accept(command);
    }

    public void sendPayload(class_8710 payload) {
        payloads.accept(payload);
    }
}
