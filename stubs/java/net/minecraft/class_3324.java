// Stand-in for Minecraft's PlayerManager (class_3324), for the stand-in host: players join (offline-mode UUIDs, op: permission level 4) and leave.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();

    public class_3324(MinecraftServer server) { this.server = server; }

    public List<class_3222> method_14571() { return players; }  // getPlayerList
    /**
     * Always false in this stub, unlike Minecraft, where it returns the player manager's cheats
     * setting.
     */
    public boolean method_14579() { return false; }  // areCheatsAllowed (a dedicated server's)

    public class_3222 method_14602(UUID uuid) {  // getPlayer
        for (class_3222 p : players) if (p.method_5667().equals(uuid)) return p;
        return null;
    }

    public class_3222 method_14566(String name) {  // getPlayer
        for (class_3222 p : players) if (p.method_7334().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public class_3222 join(String name, boolean op) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(world, profile);
        player.permissionLevel = op ? 4 : 0;
        player.method_5814(0.5, 64, 0.5);
        class_3244 handler = new class_3244(player, name);
        players.add(player);
        world.addPlayer(player);
        System.out.println(name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() { }, server);
        return player;
    }

    public void remove(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        players.remove(player);
        player.method_51469().removeEntity(player);
        System.out.println(player.method_7334().getName() + " left the game");
    }
}
