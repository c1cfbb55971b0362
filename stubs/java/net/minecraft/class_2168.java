// Stand-in for Minecraft's ServerCommandSource (class_2168), for the stand-in host: feedback and errors print one line each.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_8839<class_2168> {
    private final MinecraftServer server;
    private final class_3218 world;
    private final class_243 position;
    private final class_1297 entity;
    private final int level;

    public class_2168(MinecraftServer server, class_3218 world, class_243 position, class_1297 entity, int level) {
        this.server = server;
        this.world = world;
        this.position = position;
        this.entity = entity;
        this.level = level;
    }

    public MinecraftServer method_9211() { return server; }  // getServer
    public class_3218 method_9225() { return world; }  // getWorld
    public class_243 method_9222() { return position; }  // getPosition
    public class_1297 method_9228() { return entity; }  // getEntity
    @Override public boolean method_9259(int level) { return this.level >= level; }  // hasPermissionLevel
    /**
     * Prints the feedback and ignores the broadcast flag; Minecraft can also relay the feedback to
     * operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { System.out.println(feedback.get().getString()); }  // sendFeedback
    public void method_9213(class_2561 message) { System.out.println("[error] " + message.getString()); }  // sendError
}
