// Stand-in for Minecraft's MinecraftClient (class_310), for the stand-in host: the client's world, player, screen, options and managers.
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;
import net.minecraft.client.DrawLog;

public class class_310 {
    private static class_310 instance;
    public class_638 field_1687;  // world
    public final class_315 field_1690 = new class_315();  // options
    public class_746 field_1724;  // player
    public final class_327 field_1772 = new class_327();  // textRenderer
    public class_437 field_1755;  // currentScreen
    private final class_3300 resourceManager = new class_3300() {  // the resource packs are the assets/<ns>/ folders on the class path
        @Override
        public Optional<class_3298> method_14486(class_2960 id) {  // getResource
            URL url = class_310.class.getClassLoader().getResource("assets/" + id.method_12836() + "/" + id.method_12832());
            return Optional.ofNullable(url).map(class_3298::new);
        }

        @Override
        public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {  // findResources
            // Always empty here. Minecraft's lists the matching resources of every pack.
            return Map.of();
        }
    };
    private final class_918 itemRenderer = new class_918();
    private final class_1060 textureManager = new class_1060();
    private final class_1041 window = new class_1041();
    public final class_4074 statusEffectSpriteManager = new class_4074();
    public final class_761 worldRenderer = new class_761();
    public MinecraftSessionService sessionService;  // set by the start with the session server's key and texture server

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {  // getInstance
        return instance;
    }

    public MinecraftSessionService method_1495() {  // getSessionService
        return sessionService;
    }

    public class_3300 method_1478() {  // getResourceManager
        return resourceManager;
    }

    public class_918 method_1480() {  // getItemRenderer
        return itemRenderer;
    }

    public class_1060 method_1531() {  // getTextureManager
        return textureManager;
    }

    public class_1041 method_22683() {  // getWindow
        return window;
    }

    public class_634 method_1562() {  // getNetworkHandler
        return field_1724 == null ? null : field_1724.field_3944;
    }

    public void method_1507(class_437 screen) {  // setScreen
        field_1755 = screen;
        DrawLog.draw("screen set to " + (screen == null ? "none" : screen));
    }

    public CompletableFuture<Void> method_1521() {  // reloadResources
        // Completes at once here. Minecraft's reload runs in the background.
        System.out.println("client resources reloaded");
        return CompletableFuture.completedFuture(null);
    }

    // Tasks handed to the client thread run at once: the stand-in client has one thread.
    public void execute(Runnable task) {
        task.run();
    }
}
