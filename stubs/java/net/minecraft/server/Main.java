// Stand-in for Minecraft's dedicated server main, for the stand-in host: starts the server, then runs console lines (the verbs of the project's README).
package net.minecraft.server;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.api.spawning.position.SpawnablePosition;
import com.cobblemon.mod.common.api.spawning.spawner.BasicSpawner;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.ShowdownInterpreter;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.net.messages.server.dialogue.InputToDialoguePacket;
import com.cobblemon.mod.common.net.serverhandling.dialogue.InputToDialogueHandler;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.data.CobblemonDataProvider;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import kotlin.Unit;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.*;

public final class Main {
    private static boolean initialized;
    private static MinecraftServer server;
    private static final Map<UUID, Object> looks = new HashMap<>();  // what each player looks at: an entity or a block position

    private Main() {
    }

    /**
     * Ignores its arguments and checks no eula.txt; Minecraft's server main parses options such as
     * --nogui and refuses to run until the EULA is accepted.
     */
    public static void main(String[] args) throws Exception {
        start(Path.of("run"));
        readConsole(Main::run, () -> server != null);
        if (server != null) stop();
    }

    // Runs standard input's lines, echoing each, while the game runs and until end of input.
    public static void readConsole(java.util.function.Consumer<String> run, java.util.function.BooleanSupplier running) throws java.io.IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Each line runs on the reading thread before the next is read; Minecraft's dedicated
        // server reads the console on a separate thread and queues lines for its tick loop.
        for (String line; running.getAsBoolean() && (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            run.accept(line);
        }
    }

    // Vanilla content and the mods' entrypoints once per class loader, then a server over gameDir/world.
    public static void start(Path gameDir) throws ReflectiveOperationException {
        if (!initialized) {
            initialized = true;
            Objects.requireNonNull(class_2246.field_10124);  // Bootstrap: vanilla blocks and items first
            Objects.requireNonNull(class_1802.field_8162);
            Objects.requireNonNull(class_3417.field_14627);  // and the sound events
            Cobblemon.INSTANCE.initialize();  // Cobblemon's own start, before the mods that depend on it
            CobblemonDataProvider.INSTANCE.registerDefaults();
            Knot.invokeEntrypoints();
        }
        ServerPlayNetworking.sendHook = (player, id, payload) ->
                System.out.println("[payload] " + id.comp_2242() + " to " + player.method_7334().getName() + ": " + payload);
        server = new MinecraftServer(gameDir.resolve("world"));
        server.start();
        System.out.println("[host] Done: server started");
    }

    public static void stop() {
        System.out.println("Stopping the server");
        server.stop();
        server = null;
        looks.clear();
    }

    // Runs one console line; returns what it printed (it prints to the console as well).
    public static String run(String line) {
        return capture(line, trimmed -> execute(consoleSource(), trimmed));
    }

    // Runs a non-blank, non-comment console line, printing to the console as well as into the returned text.
    public static String capture(String line, java.util.function.Consumer<String> action) {
        PrintStream console = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { console.write(b); captured.write(b); }
            @Override public void write(byte[] b, int off, int len) { console.write(b, off, len); captured.write(b, off, len); }
        }, true, StandardCharsets.UTF_8));
        try {
            String trimmed = line.trim();
            if (!trimmed.isEmpty() && !trimmed.startsWith("#")) action.accept(trimmed);
        } catch (RuntimeException e) {
            System.out.println("[error] " + e);
        } finally {
            System.out.flush();
            System.setOut(console);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private static class_2168 consoleSource() {
        // Vanilla's server command source sits at the overworld spawn point; this one always sits
        // at 0.5, 64, 0.5 in the overworld with permission level 4.
        return new class_2168(server, server.method_30002(), new class_243(0.5, 64, 0.5), null, 4);
    }

    private static void execute(class_2168 source, String line) {
        String[] a = line.split("\\s+");
        class_3218 world = source.method_9225();
        switch (a[0]) {
            case "as" -> {
                // Unlike vanilla /execute as, which swaps only the executor, the rest of the line
                // runs with the player's world, position and permission level too.
                class_3222 p = player(a[1]);
                execute(new class_2168(server, p.method_51469(), p.method_19538(), p, p.permissionLevel), line.split("\\s+", 3)[2]);
            }
            case "stop" -> stop();
            case "save-all" -> {
                server.save();
                System.out.println("Saved the game");
            }
            case "reload" -> {
                System.out.println("Reloading!");
                server.reload();
            }
            case "tick" -> {
                for (int n = a.length > 1 ? Integer.parseInt(a[1]) : 1; n > 0; n--) server.tick();
            }
            case "time" -> {
                long time = switch (a[2]) {
                    case "day" -> 1000; case "noon" -> 6000; case "night" -> 13000; case "midnight" -> 18000;
                    default -> Long.parseLong(a[2]);
                };
                server.method_3738().forEach(w -> w.method_29199(time));
                System.out.println("Set the time to " + time);
            }
            case "weather" -> {
                server.method_30002().method_27910(0, 0, !a[1].equals("clear"), a[1].equals("thunder"));
                System.out.println("Set the weather to " + (a[1].equals("thunder") ? "rain & thunder" : a[1]));
            }
            case "tp" -> {  // a player, or any entity by its id as /tp takes
                class_1297 p = a[1].matches("\\d+") ? world.method_8469(Integer.parseInt(a[1])) : player(a[1]);
                double x = Double.parseDouble(a[2]), y = Double.parseDouble(a[3]), z = Double.parseDouble(a[4]);
                p.method_5808(x, y, z, a.length > 6 ? Float.parseFloat(a[5]) : p.method_36454(), a.length > 6 ? Float.parseFloat(a[6]) : p.method_36455());
                System.out.printf(Locale.ROOT, "Teleported %s to %.1f, %.1f, %.1f%n", a[1], x, y, z);
            }
            case "give" -> {
                class_3222 p = player(a[1]);
                class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(a[2]));
                if (item == null || item == class_1802.field_8162) throw new IllegalArgumentException("Unknown item '" + a[2] + "'");
                class_1799 stack = new class_1799(item, a.length > 3 ? Integer.parseInt(a[3]) : 1);
                System.out.println("Gave " + stack + " to " + a[1]);
                p.giveItemStack(stack);
            }
            case "setblock" -> {
                class_2338 pos = pos(a, 1);
                class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(a[4]));
                if (block == null) throw new IllegalArgumentException("Unknown block type '" + a[4] + "'");
                class_2680 state = block.method_9564();
                for (String property : Arrays.copyOfRange(a, 5, a.length)) state = state.withProperty(property);
                world.method_8652(pos, state, 3);
                System.out.println("Changed the block at " + pos + " to " + state);
            }
            case "join" -> server.method_3760().join(a[1], a.length > 2 && a[2].equals("op"));
            case "gamemode" -> {  // gamemode survival|creative|spectator <player>
                // Adventure, which vanilla /gamemode accepts, sets neither flag here and so acts
                // as survival does.
                class_3222 p = player(a[2]);
                p.creative = a[1].equals("creative");
                p.spectator = a[1].equals("spectator");
                System.out.println("Set " + a[2] + "'s game mode to " + a[1]);
            }
            case "leave" -> server.method_3760().remove(player(a[1]));
            case "look" -> {
                // Minecraft has no such command. Three coordinates aim at a block's centre, one
                // entity id at its mid-height; the target stays in looks for later verbs.
                class_3222 p = player(a[1]);
                Object target;
                if (a.length > 3) {
                    class_2338 pos = pos(a, 2);
                    target = pos;
                    p.lookAt(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5));
                } else {
                    class_1297 entity = p.method_51469().method_8469(Integer.parseInt(a[2]));
                    if (entity == null) throw new IllegalArgumentException("No entity with id " + a[2]);
                    target = entity;
                    p.lookAt(entity.method_19538().method_1031(0, entity.method_17682() / 2, 0));
                }
                looks.put(p.method_5667(), target);
                System.out.println(a[1] + " looks at " + target);
            }
            case "use" -> {
                // Acts as the use key with the main-hand item: a changed result stack replaces the
                // held one, then the optional count of server ticks runs.
                class_3222 p = player(a[1]);
                class_1799 stack = p.method_5998(class_1268.field_5808);
                class_1271<class_1799> result = stack.method_7909().method_7836(p.method_51469(), p, class_1268.field_5808);
                if (result.method_5466() != stack) p.method_6122(class_1268.field_5808, result.method_5466());
                System.out.println(a[1] + " uses " + stack + ": " + result.method_5467());
                for (int n = a.length > 2 ? Integer.parseInt(a[2]) : 0; n > 0; n--) server.tick();
            }
            case "release" -> {
                player(a[1]).stopUsingItem();
                System.out.println(a[1] + " releases the use key");
            }
            case "drop" -> {  // the drop key with Ctrl: throws the main-hand stack where the player looks
                class_3222 p = player(a[1]);
                class_1799 stack = p.method_5998(class_1268.field_5808);
                p.method_6122(class_1268.field_5808, class_1799.field_8037);
                class_243 eyes = p.method_33571();
                class_1542 item = new class_1542(p.method_51469(), eyes.field_1352, eyes.field_1351 - 0.3, eyes.field_1350, stack);
                item.method_18799(p.method_5828(1).method_1021(0.3));
                item.method_6982(40);
                p.method_51469().method_8649(item);
                System.out.println(a[1] + " drops " + item);
            }
            case "interact" -> {  // as the server handles a right-click on an entity or a block
                // The order follows the server's handling: Fabric's UseEntityCallback, then the
                // entity's own interact, then the item's use on a living entity, each only on
                // PASS; but only PokemonEntity gets its own interact here, and blocks are hit at
                // their top centre.
                class_3222 p = player(a[1]);
                class_1799 stack = p.method_5998(class_1268.field_5808);
                Object target = looks.get(p.method_5667());
                Object result;
                if (target instanceof class_1297 entity) {
                    result = UseEntityCallback.EVENT.invoker().interact(p, p.method_51469(), class_1268.field_5808, entity, null);
                    if (result == class_1269.field_5811 && entity instanceof PokemonEntity pokemon) {
                        result = pokemon.method_5992(p, class_1268.field_5808);
                    }
                    if (result == class_1269.field_5811 && entity instanceof class_1309 living) {
                        result = stack.method_7909().method_7847(stack, p, living, class_1268.field_5808);
                    }
                } else if (target instanceof class_2338 pos) {
                    class_2680 state = p.method_51469().method_8320(pos);
                    class_3965 hit = new class_3965(new class_243(pos.method_10263() + 0.5, pos.method_10264() + 1, pos.method_10260() + 0.5), pos);
                    result = state.method_55780(stack, p.method_51469(), p, class_1268.field_5808, hit);
                    if (result == class_9062.field_47731) result = state.method_55781(p.method_51469(), p, hit);
                } else {
                    throw new IllegalArgumentException(a[1] + " looks at nothing");
                }
                System.out.println(a[1] + " interacts with " + target + ": " + result);
            }
            case "slot" -> {  // slot <player> <from> <to>: moves a stack in the player's open screen
                class_3222 p = player(a[1]);
                ((class_1707) p.field_7512).moveSlot(Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                System.out.println(a[1] + " moves slot " + a[2] + " to " + a[3] + ": " + p.field_7512);
            }
            case "attack" -> {
                class_3222 p = player(a[1]);
                if (!(looks.get(p.method_5667()) instanceof class_1297 target)) throw new IllegalArgumentException(a[1] + " looks at no entity");
                class_1269 result = AttackEntityCallback.EVENT.invoker().interact(p, p.method_51469(), class_1268.field_5808, target, null);
                if (result == class_1269.field_5811) p.attack(target, a.length > 2 ? Float.parseFloat(a[2]) : 1);
                System.out.println(a[1] + " attacks " + target);
            }
            case "entities" -> server.method_3738().forEach(w -> w.method_27909().forEach(e -> System.out.println("[entity] " + describe(e)
                    + (e instanceof class_1309 living && !living.method_6026().isEmpty() ? " effects " + living.method_6026() : ""))));
            case "player" -> {
                class_3222 p = player(a[1]);
                System.out.println("[player] " + describe(p) + " holding " + p.method_5998(class_1268.field_5808) + " effects " + p.method_6026()
                        + (p.permissionLevel >= 4 ? " op" : ""));
            }
            case "block" -> {
                class_2338 pos = pos(a, 1);
                class_2586 blockEntity = world.method_8321(pos);
                System.out.println("[block] " + pos + ": " + world.method_8320(pos)
                        + (blockEntity == null ? "" : " " + blockEntity.method_38244(world.method_30349())));
            }
            case "data" -> {  // data get entity <id>: the NBT the entity saves
                class_1297 e = world.method_8469(Integer.parseInt(a[3]));
                System.out.println(e + " has the following entity data: " + e.writeNbt(new class_2487()));
            }
            case "count" -> {
                class_2248 block = class_7923.field_41175.method_10223(class_2960.method_60654(a[1]));
                int count = 0;
                for (class_2338 pos : class_2338.method_10097(pos(a, 2), pos(a, 5))) if (world.method_8320(pos).method_27852(block)) count++;
                System.out.println("[count] " + count + " " + a[1]);
            }
            case "loot" -> {
                // Vanilla /loot needs a target such as give or spawn; this rolls the table the
                // given number of times with only the world as context and sums counts per item
                // id, in first-seen order, e.g. 'loot minecraft:chests/simple_dungeon 10'.
                class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, class_2960.method_60654(a[1]));
                int rolls = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                Map<String, Integer> totals = new LinkedHashMap<>();
                for (int n = 0; n < rolls; n++) {
                    for (class_1799 stack : server.method_58576().method_58295(key).method_51878(new class_8567.class_8568(world).method_51875(null))) {
                        totals.merge(String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())), stack.method_7947(), Integer::sum);
                    }
                }
                System.out.println("[loot] " + a[1] + " x" + rolls + ": " + totals);
            }
            case "pokespawn" -> pokespawn(world, line);
            case "capture" -> {  // throws the ball at the looked-at Pokémon
                class_3222 p = player(a[1]);
                if (!(looks.get(p.method_5667()) instanceof PokemonEntity target)) throw new IllegalArgumentException(a[1] + " looks at no Pokémon");
                PokeBall ball = PokeBalls.getPokeBall(class_2960.method_60654(a[2]));
                if (ball == null) throw new IllegalArgumentException("Unknown Poké Ball " + a[2]);
                if (new EmptyPokeBallEntity(ball, p).attemptCatch(target)) System.out.println("[capture] caught " + describe(target));
            }
            case "battle" -> {  // battle <player> (the looked-at wild Pokémon) | battle end <player> win|flee | battle move <player> <move>
                if (a[1].equals("end")) {
                    PokemonBattle battle = BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(player(a[2]));
                    if (battle == null) throw new IllegalArgumentException(a[2] + " is in no battle");
                    BattleRegistry.INSTANCE.endBattle(battle, a[3].equals("flee"));
                } else if (a[1].equals("move")) {  // battle move <player> <move name>: the player's sent-out Pokémon uses it, as Showdown reports back
                    // The interpreter gets the line with no Showdown run: the user is side one's
                    // first Pokémon with an entity, else its first, and the target is side two's
                    // first; 'battle move Player Quick Attack' yields '|move|p1a: <user>|Quick
                    // Attack|p2a: <target>'.
                    PokemonBattle battle = BattleRegistry.INSTANCE.getBattleByParticipatingPlayer(player(a[2]));
                    if (battle == null) throw new IllegalArgumentException(a[2] + " is in no battle");
                    BattlePokemon user = battle.getSide1().getActors()[0].getPokemonList().stream().filter(b -> b.getEntity() != null).findFirst()
                            .orElse(battle.getSide1().getActors()[0].getPokemonList().get(0));
                    String target = battle.getSide2().getActors()[0].getPokemonList().get(0).getEffectedPokemon().getSpecies().getName();
                    ShowdownInterpreter.INSTANCE.interpret(battle, "update\n|move|p1a: " + user.getEffectedPokemon().getSpecies().getName() + "|"
                            + line.split("\\s+", 4)[3] + "|p2a: " + target);
                } else {
                    class_3222 p = player(a[1]);
                    if (!(looks.get(p.method_5667()) instanceof PokemonEntity wild)) throw new IllegalArgumentException(a[1] + " looks at no Pokémon");
                    BattleRegistry.INSTANCE.startBattle(p, Cobblemon.INSTANCE.getParty(p), wild);
                }
            }
            case "sendout" -> {
                class_3222 p = player(a[1]);
                PokemonEntity entity = Cobblemon.INSTANCE.getParty(p).get(Integer.parseInt(a[2])).sendOut(p.method_51469(), p.method_19538().method_1031(1, 0, 0));
                System.out.println(a[1] + " sends out " + describe(entity));
            }
            case "helditem" -> {  // gives the main-hand item to the looked-at owned Pokémon
                class_3222 p = player(a[1]);
                if (!(looks.get(p.method_5667()) instanceof PokemonEntity target)) throw new IllegalArgumentException(a[1] + " looks at no Pokémon");
                class_1799 old = target.getPokemon().swapHeldItem(p.method_5998(class_1268.field_5808), true);
                if (!old.method_7960()) p.giveItemStack(old);
                System.out.println(describe(target) + " now holds " + target.getPokemon().heldItem());
            }
            case "answer" -> InputToDialogueHandler.INSTANCE.handle(new InputToDialoguePacket(a[2]), server, player(a[1]));
            default -> server.method_3734().method_44252(source, line);
        }
    }

    // pokespawn <properties> [at <x> <y> <z>] [owner <player>], posted as ENTITY_SPAWN like Cobblemon's spawner
    private static void pokespawn(class_3218 world, String line) {
        // The owner clause is cut off first, then the at clause, so at must come before owner:
        // 'pikachu at 1 64 2 owner Player' spawns at (1, 64, 2); without at, it spawns two blocks
        // east of the owner.
        String props = line.substring("pokespawn".length()).trim();
        class_3222 owner = null;
        class_243 at = new class_243(0.5, 64, 0.5);
        int ownerAt = props.indexOf(" owner ");
        if (ownerAt >= 0) {
            owner = player(props.substring(ownerAt + 7).trim());
            props = props.substring(0, ownerAt);
            at = owner.method_19538().method_1031(2, 0, 0);
        }
        int posAt = props.indexOf(" at ");
        if (posAt >= 0) {
            String[] p = props.substring(posAt + 4).trim().split("\\s+");
            at = new class_243(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]));
            props = props.substring(0, posAt);
        }
        PokemonEntity entity = PokemonProperties.Companion.parse(props).createEntity(world, null);
        entity.method_5808(at.field_1352, at.field_1351, at.field_1350, 0, 0);
        if (owner != null) {
            entity.getPokemon().setOwnerPlayer(owner);
            Cobblemon.INSTANCE.getParty(owner).add(entity.getPokemon());
        }
        SpawnEvent<PokemonEntity> event = new SpawnEvent<>(entity, new SpawnablePosition(world, class_2338.method_49638(at),
                new SpawnCause(new BasicSpawner("pokespawn", CobblemonSpawnPools.WORLD_SPAWN_POOL, 1f), null)));
        // As with Cobblemon's spawner, the entity joins the world only when no ENTITY_SPAWN
        // handler cancels the event.
        CobblemonEvents.ENTITY_SPAWN.post(new SpawnEvent<?>[] {event}, e -> Unit.INSTANCE);
        if (event.isCanceled()) {
            System.out.println("[spawn] cancelled: " + props);
        } else {
            world.method_8649(entity);
            System.out.println("[spawn] " + describe(entity));
        }
    }

    private static class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name);
        return p;
    }

    private static class_2338 pos(String[] a, int at) {
        return new class_2338(Integer.parseInt(a[at]), Integer.parseInt(a[at + 1]), Integer.parseInt(a[at + 2]));
    }

    private static String describe(class_1297 e) {
        return String.format(Locale.ROOT, "%s in %s at %.2f %.2f %.2f%s", e, e.method_37908().method_27983().method_29177().method_12832(),
                e.method_23317(), e.method_23318(), e.method_23321(), e instanceof class_1309 living ? " health " + living.method_6032() : "")
                + (e instanceof PokemonEntity pokemon ? " (" + pokemon.getPokemon() + ")" : "");
    }
}
