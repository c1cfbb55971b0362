// Stand-in for Minecraft's client main, for the stand-in host: singleplayer (the server in-process, one local player) and the client verbs.
package net.minecraft.client.main;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.interaction.PokemonInteractionGUICreationEvent;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftSessionService;
import com.mojang.authlib.properties.Property;
import com.mojang.blaze3d.systems.RenderSystem;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import net.minecraft.client.DrawLog;
import net.minecraft.server.MinecraftServer;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Main {
    private static final String PLAYER = "Player";
    private static final float TICK_DELTA = 0.0F;
    private static final int FULL_LIGHT = 0x00F000F0;
    private static MinecraftServer server;
    private static class_310 client;
    private static class_3222 serverPlayer;
    private static final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    private static final Map<class_5614<?>, class_827<?>> blockEntityRenderers = new HashMap<>();
    private static final List<InteractWheelOption> wheel = new ArrayList<>();
    private static int mouseX, mouseY;
    private static HttpServer skinServer;

    private Main() {
    }

    /**
     * Ignores its arguments and reads console lines until the server stops; Minecraft's client
     * main parses launch options and opens a window instead.
     */
    public static void main(String[] args) throws Exception {
        start(Path.of("run"));
        net.minecraft.server.Main.readConsole(Main::run, () -> server != null);
        if (server != null) {
            run("stop");
        }
    }

    // The client, then the server in-process (the mods' entrypoints run then, the client ones too), then the local player joins.
    public static void start(Path gameDir) throws ReflectiveOperationException, IOException, GeneralSecurityException {
        // Minecraft runs the integrated server on its own thread and starts it only when a world
        // is opened; here it starts with the client and shares the console thread.
        client = new class_310();
        ServerLifecycleEvents.SERVER_STARTED.register(started -> server = started);
        net.minecraft.server.Main.start(gameDir);
        EntityRendererRegistry.register(com.cobblemon.mod.common.CobblemonEntities.POKEMON, PokemonRenderer::new);
        ClientLifecycleEvents.CLIENT_STARTED.invoker().onClientStarted(client);
        for (ModelLoadingPlugin plugin : ModelLoadingPlugin.PLUGINS) {
            ModelLoadingPlugin.Context context = new ModelLoadingPlugin.Context();
            plugin.onInitializeModelLoader(context);
            System.out.println("[models] extra models loaded: " + context.models);
        }
        // Payloads pass straight between the two hooks with no connection or encoding, and one
        // addressed to any player but the local one is only printed.
        ServerPlayNetworking.sendHook = (player, id, payload) -> {
            System.out.println("[payload] " + id.comp_2242() + " to " + player.method_7334().getName() + ": " + payload);
            if (player == serverPlayer) {
                ClientPlayNetworking.receive(payload);
            }
        };
        ClientPlayNetworking.sendHook = payload -> {
            System.out.println("[payload] " + payload.method_56479().comp_2242() + " from the client: " + payload);
            ServerPlayNetworking.receive(serverPlayer, payload);
        };
        class_634 handler = new class_634(command -> net.minecraft.server.Main.run("as " + PLAYER + " " + command), ClientPlayNetworking::send);
        ClientPlayConnectionEvents.INIT.invoker().onPlayInit(handler, client);
        serverPlayer = server.method_3760().join(PLAYER, true);
        serveSkin(serverPlayer.method_7334());
        class_638 world = new class_638(serverPlayer.method_51469());
        client.field_1687 = world;
        client.field_1724 = new class_746(world, serverPlayer.method_7334(), handler);
        handler.playerList.put(serverPlayer.method_5667(), new class_640(serverPlayer.method_7334()));
        syncWorld();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() { }, client);
        System.out.println("[host] Done: singleplayer started, " + PLAYER + " joined");
    }

    // Mojang's texture server: the local player's skin (com/mojang/authlib/skin.png) over HTTP, named in the profile's "textures" property as a
    // logged-in session's profile has it, signed with the session server's key that the client's session service trusts.
    private static void serveSkin(GameProfile profile) throws GeneralSecurityException, IOException {
        // Minecraft takes skins from Mojang's texture server and checks the signature with
        // Mojang's key; here port 0 picks a free local port, and a fresh RSA key pair is made on
        // each start.
        skinServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        skinServer.createContext("/skin", exchange -> {
            byte[] png = Main.class.getClassLoader().getResourceAsStream("com/mojang/authlib/skin.png").readAllBytes();
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        skinServer.start();
        String textureServer = "http://127.0.0.1:" + skinServer.getAddress().getPort() + "/";
        String json = "{\"textures\":{\"SKIN\":{\"url\":\"" + textureServer + "skin\"}}}";
        String value = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        KeyPair sessionServerKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(sessionServerKey.getPrivate());
        signer.update(value.getBytes(StandardCharsets.UTF_8));
        profile.getProperties().put("textures", new Property("textures", value, Base64.getEncoder().encodeToString(signer.sign())));
        client.sessionService = new MinecraftSessionService(sessionServerKey.getPublic(), textureServer);
    }

    // Runs one console line (a client verb, else the server's); returns what it printed (it prints to the console as well).
    public static String run(String line) {
        return net.minecraft.server.Main.capture(line, trimmed -> execute(trimmed, trimmed.split("\\s+")));
    }

    private static void execute(String line, String[] a) {
        switch (a[0]) {
            case "tick" -> {
                // Each count runs one server tick, then one client tick that syncs the client
                // world, in lockstep, unlike the separate threads of a real game.
                for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; n > 0; n--) {
                    net.minecraft.server.Main.run("tick");
                    clientTick();
                }
            }
            case "frame" -> frame(a.length > 1 ? Float.parseFloat(a[1]) : TICK_DELTA);  // frame [partial tick]
            case "key" -> {
                int code = keyCode(a[1]);
                // The key is marked held only for the one client tick run here and released right
                // after it.
                class_3675.PRESSED.add(code);
                class_304.press(code);
                System.out.println("[key] " + a[1] + " pressed");
                clientTick();
                class_3675.PRESSED.remove(code);
            }
            case "screen" -> screen(a[1]);
            case "click" -> {
                mouseX = Integer.parseInt(a[1]);
                mouseY = Integer.parseInt(a[2]);
                boolean handled = client.field_1755 != null && client.field_1755.mouseClicked(mouseX, mouseY, 0);
                System.out.println("[click] " + mouseX + ", " + mouseY + (handled ? " handled" : " not handled"));
                drawScreen();
            }
            case "tooltip" -> tooltip(a);
            case "wheel" -> wheel(a);
            case "stop" -> {
                ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.field_1724.field_3944, client);
                client.field_1687 = null;
                client.field_1724 = null;
                net.minecraft.server.Main.run("stop");
                server = null;
                skinServer.stop(0);
            }
            default -> net.minecraft.server.Main.run(line);
        }
    }

    private static void syncWorld() {
        client.field_1687.sync(entity -> entity == serverPlayer ? client.field_1724
                : entity instanceof PokemonEntity pokemon ? new PokemonEntity(client.field_1687, pokemon.getPokemon(), com.cobblemon.mod.common.CobblemonEntities.POKEMON) : entity);
    }

    private static void clientTick() {
        syncWorld();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /**
     * Real input comes from GLFW; names map to GLFW key codes here: shift 340 (left shift), space
     * 32, and anything else its first letter upper-cased, so 'e' gives 69.
     */
    private static int keyCode(String name) {
        return switch (name.toLowerCase(Locale.ROOT)) {
            case "shift" -> 340;
            case "space" -> 32;
            default -> Character.toUpperCase(name.charAt(0));
        };
    }

    // One frame, drawn the given part of a tick after the last tick: the world render events around the sky, the entities and block
    // entities near the player, the held item, the HUD, the screen.
    private static void frame(float tickDelta) {
        // Nothing is rasterised: each step logs what it would draw, and entities and block
        // entities count only within 64 blocks (squared distance under 4096), all at full light
        // 0x00F000F0.
        System.out.println("[frame] begin");
        syncWorld();
        class_638 world = client.field_1687;
        class_243 eye = client.field_1724.method_33571();
        Matrix4f view = new Matrix4f().rotateX((float) Math.toRadians(client.field_1724.method_36455()))
                .rotateY((float) Math.toRadians(client.field_1724.method_36454() + 180.0F));
        WorldRenderContext context = new WorldRenderContext(world, new class_4184(eye), view, new class_9779(tickDelta));
        WorldRenderEvents.START.invoker().onStart(context);
        client.worldRenderer.renderSky(view, tickDelta);
        WorldRenderEvents.AFTER_SETUP.invoker().afterSetup(context);
        class_4597.class_4598 buffers = new class_4597.class_4598();
        for (class_1297 entity : world.method_18112()) {
            class_897<class_1297> renderer = renderer(entity);
            if (renderer != null && entity.method_19538().method_1025(eye) < 64 * 64) {
                class_4587 matrices = at(entity.method_19538(), eye);
                DrawLog.draw("entity " + entity + String.format(Locale.ROOT, " at %.2f %.2f %.2f", entity.method_23317(), entity.method_23318(), entity.method_23321()));
                renderer.method_3936(entity, entity.method_36454(), tickDelta, matrices, buffers, FULL_LIGHT);
                buffers.draw();
            }
        }
        world.blockEntities().forEach((blockPos, blockEntity) -> {
            class_827<class_2586> renderer = blockEntityRenderer(blockEntity);
            class_243 pos = new class_243(blockPos.method_10263(), blockPos.method_10264(), blockPos.method_10260());
            if (renderer != null && pos.method_1025(eye) < 64 * 64) {
                DrawLog.draw("block entity " + world.method_8320(blockPos) + " at " + blockPos);
                renderer.method_3569(blockEntity, tickDelta, at(pos, eye), buffers, FULL_LIGHT, class_4608.field_21444);
                buffers.draw();
            }
        });
        class_2338 target = lookedAtBlock();
        if (target != null) {
            class_238 box = world.method_8320(target).method_26218(world, target).method_1107();
            DrawLog.draw(String.format(Locale.ROOT, "block outline %s at %s: (%.3f, %.3f, %.3f)-(%.3f, %.3f, %.3f)", world.method_8320(target), target,
                    box.field_1323, box.field_1322, box.field_1321, box.field_1320, box.field_1325, box.field_1324));
        }
        class_1799 held = serverPlayer.method_5998(class_1268.field_5808);
        client.method_1480().renderItem(serverPlayer, held, class_811.field_4322, FULL_LIGHT, class_4608.field_21444, new class_4587(), buffers, world, 0);
        buffers.draw();
        WorldRenderEvents.LAST.invoker().onLast(context);
        class_332 hud = new class_332(client.method_22683());
        for (class_1293 effect : serverPlayer.method_6026()) {
            DrawLog.draw("effect icon " + client.statusEffectSpriteManager.method_18663(effect.method_5579()) + " for " + effect);
        }
        HudRenderCallback.EVENT.invoker().onHudRender(hud, new class_9779(tickDelta));
        drawScreen();
        float[] c = RenderSystem.getShaderColor();
        System.out.println("[frame] end, shader colour " + DrawLog.rgba(c[0], c[1], c[2], c[3]));
    }

    private static class_4587 at(class_243 pos, class_243 eye) {
        class_4587 matrices = new class_4587();
        matrices.method_22904(pos.field_1352 - eye.field_1352, pos.field_1351 - eye.field_1351, pos.field_1350 - eye.field_1350);
        return matrices;
    }

    @SuppressWarnings("unchecked")
    private static class_897<class_1297> renderer(class_1297 entity) {
        class_1299<?> type = entity.method_5864();
        if (entity instanceof class_742) {
            return (class_897<class_1297>) renderers.computeIfAbsent(type, t -> withFeatures(t, new class_1007(new class_5617.class_5618())));
        }
        class_5617<?> factory = EntityRendererRegistry.RENDERERS.get(type);
        return factory == null ? null : (class_897<class_1297>) renderers.computeIfAbsent(type, t -> {
            class_897<?> made = factory.create(new class_5617.class_5618());
            return made instanceof class_922<?, ?> living ? withFeatures(t, living) : made;
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static class_897<?> withFeatures(class_1299<?> type, class_922 renderer) {
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers((class_1299) type, renderer,
                new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                    @Override
                    public <T extends class_1309> void register(class_3887<T, ? extends class_583<T>> feature) {
                        renderer.method_4046(feature);
                    }
                }, new class_5617.class_5618());
        return renderer;
    }

    @SuppressWarnings("unchecked")
    private static class_827<class_2586> blockEntityRenderer(class_2586 blockEntity) {
        class_5614<?> factory = class_5616.factoryFor(blockEntity);
        return factory == null ? null : (class_827<class_2586>) blockEntityRenderers.computeIfAbsent(factory, f -> f.create(new class_5614.class_5615()));
    }

    private static void screen(String which) {
        if (which.equals("splash")) {
            client.method_1507(null);
            new class_425(0.5F).render(new class_332(client.method_22683()), mouseX, mouseY, TICK_DELTA);
            return;
        }
        class_437 screen = switch (which) {
            case "creative" -> {
                class_481 creative = new class_481();
                creative.setSelectedTab(modItemGroup());
                yield creative;
            }
            case "terrain" -> new class_434();
            case "progress" -> new class_435();
            case "connect" -> new class_412();
            case "level_loading" -> new class_3928();
            case "none" -> null;
            default -> throw new IllegalArgumentException("Unknown screen '" + which + "'");
        };
        client.method_1507(screen);
        drawScreen();
    }

    // The creative tab a mod added (the first one not in the minecraft namespace).
    private static class_1761 modItemGroup() {
        for (class_2960 id : class_7923.field_44687.entries.keySet()) {
            if (!id.method_12836().equals("minecraft")) {
                return class_7923.field_44687.method_10223(id);
            }
        }
        throw new IllegalStateException("No mod item group");
    }

    private static void drawScreen() {
        if (client.field_1755 != null) {
            client.field_1755.render(new class_332(client.method_22683()), mouseX, mouseY, TICK_DELTA);
        }
    }

    // The item's tooltip as a player sees it hovering the item; with shift, as Shift goes down and again after holding it long enough.
    private static void tooltip(String[] a) {
        // Shift is only key 340 marked pressed; the ten seconds pass by adding 10 000 ms to
        // class_156.skippedMs, with no waiting.
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(a[1]));
        class_1799 stack = new class_1799(item);
        boolean shift = a.length > 2 && a[2].equals("shift");
        if (shift) {
            class_3675.PRESSED.add(340);
        }
        printTooltip(stack);
        if (shift) {
            class_156.skippedMs += 10_000L;
            System.out.println("[tooltip] after holding Shift for 10 s:");
            printTooltip(stack);
            class_3675.PRESSED.remove(340);
        }
    }

    private static void printTooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>();
        lines.add(class_2561.method_43471(stack.method_7922()));
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, new class_1792.class_9635() { }, new class_1836() { }, lines);
        for (class_2561 text : lines) {
            System.out.println("[tooltip] " + text);
        }
    }

    // The interact wheel of the Pokémon the player looks at: "wheel" opens it and lists the options, "wheel <n>" presses option n.
    private static void wheel(String[] a) {
        if (a.length > 1) {
            // 'wheel <n>' counts from 1 and uses the options from the last plain 'wheel', so that
            // list must have been filled first.
            InteractWheelOption option = wheel.get(Integer.parseInt(a[1]) - 1);
            System.out.println("[wheel] pressed " + option.tooltipText());
            option.onPress().invoke();
            return;
        }
        syncWorld();
        PokemonEntity target = lookedAtPokemon();
        PokemonInteractionGUICreationEvent event = new PokemonInteractionGUICreationEvent(target.method_5667());
        CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.emit(event);
        wheel.clear();
        event.getOptions().forEach((orientation, option) -> {
            wheel.add(option);
            Vector3f colour = option.colour().invoke();
            System.out.println("[wheel] " + wheel.size() + " " + orientation + ": " + option.tooltipText() + " icon " + option.iconResource()
                    + (colour == null ? "" : String.format(" colour (%.2f, %.2f, %.2f)", colour.x, colour.y, colour.z)) + (option.enabled() ? "" : " disabled"));
        });
        if (wheel.isEmpty()) {
            System.out.println("[wheel] no options");
        }
    }

    // The client's crosshair target: the nearest Pokémon within 6 blocks whose box the player's line of sight passes through.
    private static PokemonEntity lookedAtPokemon() {
        class_243 eye = client.field_1724.method_33571();
        class_243 look = client.field_1724.method_5828(1.0F);
        PokemonEntity best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (entity instanceof PokemonEntity pokemon && onLine(entity.method_5829(), eye, look) && entity.method_5707(eye) < bestDistance) {
                best = pokemon;
                bestDistance = entity.method_5707(eye);
            }
        }
        if (best == null) {
            throw new IllegalArgumentException(PLAYER + " looks at no Pokémon");
        }
        return best;
    }

    // The client's crosshair block: the first block within 5 blocks whose outline shape the player's line of sight passes through.
    private static class_2338 lookedAtBlock() {
        class_243 eye = client.field_1724.method_33571();
        class_243 look = client.field_1724.method_5828(1.0F);
        // Samples 101 points 0.05 blocks apart from the eye out to 5 blocks, where Minecraft casts
        // an exact ray; the shape test shifts the point into block-local coordinates.
        for (double t = 0; t <= 5.0; t += 0.05) {
            class_243 at = eye.method_1019(look.method_1021(t));
            class_2338 pos = class_2338.method_49638(at);
            class_2680 state = client.field_1687.method_8320(pos);
            if (!state.method_26215() && state.method_26218(client.field_1687, pos).method_1107()
                    .contains(at.method_1031(-pos.method_10263(), -pos.method_10264(), -pos.method_10260()))) {
                return pos;
            }
        }
        return null;
    }

    private static boolean onLine(class_238 box, class_243 eye, class_243 look) {
        // Samples 121 points 0.05 blocks apart out to 6 blocks rather than intersecting the ray
        // with the box exactly.
        for (double t = 0; t <= 6.0; t += 0.05) {
            if (box.contains(eye.method_1019(look.method_1021(t)))) {
                return true;
            }
        }
        return false;
    }
}
