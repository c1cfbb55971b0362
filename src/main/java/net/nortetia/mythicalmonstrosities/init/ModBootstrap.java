/*
 * Wires the mod into the server: init loads the config and blood moon spawn table, then registers
 * content, network payloads, server listeners, loot edits, commands, worldgen and, when the
 * cobblemon mod is present, the Cobblemon integrations. The listeners pass world ticks, player
 * joins and leaves, entity deaths, loads and unloads, and world unloads to the lunar-event, blood
 * moon, gemstone and Cobblemon hook classes. The command builders expose lunar events, blood moon
 * minibosses, shooting stars, Lootoad satchels and Selyn's rite, and each handler reports through
 * its command source and returns a result count. Selyn's rite spans many ticks: it validates once,
 * schedules rechecks through TickScheduler, and tracks in-progress players in a shared UUID set.
 */
package net.nortetia.mythicalmonstrosities.init;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.block.ModBlocks;
import net.nortetia.mythicalmonstrosities.block.entity.ModBlockEntities;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonLoot;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonManager;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonMinibosses;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonSpawnTable;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonSpawns;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonSpeciesPool;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodblightOverworldHooks;
import net.nortetia.mythicalmonstrosities.cobblemon.AmbientPokemonHooks;
import net.nortetia.mythicalmonstrosities.cobblemon.BloodMoonCobblemonHooks;
import net.nortetia.mythicalmonstrosities.cobblemon.BloodMoonEvolutionLock;
import net.nortetia.mythicalmonstrosities.cobblemon.BloodsplitterNetworking;
import net.nortetia.mythicalmonstrosities.cobblemon.CobblemonHeldItemRemapBootstrap;
import net.nortetia.mythicalmonstrosities.cobblemon.CobblemonSpawnEventCoordinator;
import net.nortetia.mythicalmonstrosities.cobblemon.CobblemonSpeciesTagPools;
import net.nortetia.mythicalmonstrosities.cobblemon.ConditionsRegistryBootstrap;
import net.nortetia.mythicalmonstrosities.cobblemon.FakemonUsageStatsHooks;
import net.nortetia.mythicalmonstrosities.cobblemon.HeldItemsRegistryBootstrap;
import net.nortetia.mythicalmonstrosities.cobblemon.LootoadBagSyncNetworking;
import net.nortetia.mythicalmonstrosities.cobblemon.LootoadCobblemonHooks;
import net.nortetia.mythicalmonstrosities.cobblemon.LunarEventCobblemonHooks;
import net.nortetia.mythicalmonstrosities.cobblemon.MegaShowdownCompat;
import net.nortetia.mythicalmonstrosities.cobblemon.ModCobblemonAbilities;
import net.nortetia.mythicalmonstrosities.cobblemon.MythusBallRegistry;
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.nortetia.mythicalmonstrosities.datapack.CustomTypeRegistryFabric;
import net.nortetia.mythicalmonstrosities.datapack.MegaShowdownFabric;
import net.nortetia.mythicalmonstrosities.datapack.showdown.Moves;
import net.nortetia.mythicalmonstrosities.datapack.showdown.Scripts;
import net.nortetia.mythicalmonstrosities.datapack.showdown.TypeCharts;
import net.nortetia.mythicalmonstrosities.effect.ModStatusEffects;
import net.nortetia.mythicalmonstrosities.entity.ModEntities;
import net.nortetia.mythicalmonstrosities.item.ModItemGroups;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.item.bloodgemstone.BloodGemstoneNetworking;
import net.nortetia.mythicalmonstrosities.item.bloodgemstone.BloodGemstoneServerEffects;
import net.nortetia.mythicalmonstrosities.lunar.BlueMoonEffects;
import net.nortetia.mythicalmonstrosities.lunar.HarvestMoonEffects;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventAdvancements;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventNetworking;
import net.nortetia.mythicalmonstrosities.lunar.SelynInvokeLockManager;
import net.nortetia.mythicalmonstrosities.lunar.SelynLunarInvokePersistentState;
import net.nortetia.mythicalmonstrosities.spawn.ModSpawnUtil;
import net.nortetia.mythicalmonstrosities.util.AdvancementUtils;
import net.nortetia.mythicalmonstrosities.util.FirmanentShardFalling;
import net.nortetia.mythicalmonstrosities.util.TickScheduler;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1675;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_219;
import net.minecraft.class_238;
import net.minecraft.class_2392;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_77;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * All fields and methods are static, and the private constructor keeps the class from being
 * instantiated; its only mutable state is the pending-invocation set below.
 */
public final class ModBootstrap {

    /**
     * Delay in server ticks from an accepted /selyn lunar to the peak check that tries to start
     * the Blue Moon. It equals SELYN_ORBITAL_PHASE_TICKS, so the last orbital shard frame is
     * scheduled for the same tick as the peak; which of the two runs first depends on
     * TickScheduler.
     */
    private static final int SELYN_LUNAR_ACTIVATE_DELAY_TICKS = 34;
    /**
     * Extra ticks after a started Blue Moon before the player's pending entry and Selyn's movement
     * lock are released. Counted from the command, that is 34 + 46 = 80 ticks, which matches
     * SELYN_LUNAR_MOVEMENT_LOCK_TICKS.
     */
    private static final int SELYN_LUNAR_ACTIVATE_FINISH_TICKS = 46;
    /**
     * Length passed to SelynInvokeLockManager.lock when the rite begins. On the success path the
     * explicit clear also lands at tick 80; on any failure the peak task clears the lock early, at
     * tick 34.
     */
    private static final int SELYN_LUNAR_MOVEMENT_LOCK_TICKS = 80;
    /**
     * Bounds for the number of shards in Selyn's orbit ring. startSelynOrbitalFirmamentShards adds
     * MIN to a random value drawn with a bound of MAX - MIN + 1 = 5.
     */
    private static final int SELYN_ORBITAL_SHARDS_MIN = 8;
    private static final int SELYN_ORBITAL_SHARDS_MAX = 12;
    /**
     * Last frame index of the orbit animation. Frames are scheduled for ticks 0 through 34
     * inclusive, 35 in all, and progress = tick / 34 drives the ring radius from 1.45 down to
     * 0.60.
     */
    private static final int SELYN_ORBITAL_PHASE_TICKS = 34;
    /**
     * Level checked with method_9259 on the /lunar, /bloodmoon and /shootingstar roots and on the
     * /selyn reset_lunar_timer branch. /lootoad and the other /selyn branches only check that the
     * source is a class_3222.
     */
    private static final int ADMIN_COMMAND_PERMISSION_LEVEL = 2;

    /**
     * UUIDs of players whose Selyn rite lies between its command and its end. An entry blocks a
     * repeat /selyn lunar from that player. It is added only after every check passes, and it is
     * removed by the peak task on failure or by the finish task 46 ticks after a start.
     * SERVER_STOPPING empties the set because TickScheduler.clear drops the tasks that would
     * otherwise remove entries, and a static set outlives a single server run in the same process.
     */
    private static final Set<UUID> SELYN_PENDING_LUNAR_INVOCATIONS = new HashSet<>();

    private ModBootstrap() {
    }

    /**
     * Runs setup in a fixed order: MegaShowdown lifecycle hooks, then the config and blood moon
     * spawn table read from disk, then the registration steps. Most steps only attach listeners or
     * command builders; the code inside them runs later, when the server fires those events.
     */
    public static void init() {
        MegaShowdownFabric.registerLifecycleHooks();
        FaisMythicalMonstrositiesConfig.load();
        BloodMoonSpawnTable.load();
        registerContent();
        registerNetworking();
        registerServerEvents();
        registerLoot();
        registerCommands();
        registerWorldgen();
        registerCobblemonIntegrations();
        FaisMythicalMonstrosities.LOGGER.info("Fai's Mythical Monstrosities loaded (Lunar Events, Cobblemon hooks, Showdown weather, Bloodstone ore).");
    }

    private static void registerContent() {
        ModBlocks.registerModBlocks();
        ModItems.registerModItems();
        ModItemGroups.registerItemGroups();
        ModBlockEntities.register();
        ModEntities.register();
        ModStatusEffects.register();
    }

    /**
     * LunarEventNetworking is the only class here that registers a client-to-server payload. The
     * Bloodsplitter, blood gemstone and Lootoad bag channels are registered for server-to-client
     * sending alone.
     */
    private static void registerNetworking() {
        LunarEventNetworking.registerS2CPayload();
        LunarEventNetworking.registerC2SPayload();
        BloodsplitterNetworking.registerS2CPayload();
        BloodGemstoneNetworking.registerS2CPayload();
        LootoadBagSyncNetworking.registerS2CPayload();
    }

    /**
     * The death, damage, load and unload listeners, the Bloodblight hooks and the Fakemon server
     * tick are registered only if cobblemon is loaded when this runs. The world tick listener is
     * registered unconditionally and checks for cobblemon on each tick instead.
     */
    private static void registerServerEvents() {
        // Sets up the scheduler that the Selyn rite's delayed tasks use; SERVER_STOPPING below
        // calls TickScheduler.clear to drop anything still queued.
        TickScheduler.init();
        // Fires once per world at the end of that world's tick. LunarEventManager receives the
        // world as given, while the other managers run only when the world passes the class_3218
        // pattern test.
        ServerTickEvents.END_WORLD_TICK.register(world -> {
            LunarEventManager.tickWorld(world);
            // The (Object) cast keeps the pattern test legal whatever the declared type of world
            // is. The test also fails on null, so the managers below never receive a null world.
            if ((Object) world instanceof class_3218 sw) {
                BloodMoonManager.tickWorld(sw);
                HarvestMoonEffects.tickWorld(sw);
                BlueMoonEffects.tickWorld(sw);
                BloodGemstoneServerEffects.tick(sw.method_8503(), sw);
                FirmanentShardFalling.tickWorld(sw);
                LunarEventAdvancements.tickWorld(sw);
                // This is checked on every world tick rather than once at registration; the answer
                // does not change during a run, so the check only costs a lookup.
                if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
                    LootoadCobblemonHooks.tickWorld(sw);
                    AmbientPokemonHooks.tickWorld(sw);
                }
            }
        });
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            // Ticked once per server tick rather than once per world, unlike the Lootoad and
            // ambient Pokemon hooks above.
            ServerTickEvents.END_SERVER_TICK.register(FakemonUsageStatsHooks::tickServer);
        }
        // On join, the player receives the current lunar event state and blood gemstone state;
        // both sync calls take handler.field_14140.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            LunarEventManager.syncPlayer(handler.field_14140);
            BloodGemstoneServerEffects.syncPlayer(handler.field_14140);
        });
        // On disconnect, the per-player entries held by BloodGemstoneServerEffects and
        // BloodMoonLoot are dropped for handler.field_14140, so state does not pile up for players
        // who have left.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            BloodGemstoneServerEffects.clear(handler.field_14140);
            BloodMoonLoot.clearPlayer(handler.field_14140);
        });
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            // Pokemon deaths follow a fixed order. Miniboss cleanup runs first, whether or not a
            // player is credited. The three reward hooks run next, but only when
            // resolveResponsiblePlayer found someone. The spawn and miniboss unload hooks run
            // after that, and then the listener returns. Other entities reach only
            // HarvestMoonEffects.onEntityDefeated, and only when a player is credited.
            ServerLivingEntityEvents.AFTER_DEATH.register((defeatedEntity, damageSource) -> {
                var entityWorld = defeatedEntity.method_37908();
                if (!(entityWorld instanceof class_3218 serverWorld)) {
                    return;
                }
                // Resolved once and shared by every hook below. It can be null, for example when
                // the damage source leads to no player and the Pokemon was not in a battle.
                class_3222 player = resolveResponsiblePlayer(serverWorld, defeatedEntity, damageSource);
                if (defeatedEntity instanceof PokemonEntity pokemonEntity) {
                    BloodMoonMinibosses.onPokemonDeathCleanup(serverWorld, pokemonEntity);
                    if (player != null) {
                        BloodMoonMinibosses.onPokemonDefeated(serverWorld, pokemonEntity, player);
                        BloodMoonLoot.onPokemonDefeated(serverWorld, pokemonEntity, player);
                        HarvestMoonEffects.onPokemonDefeated(serverWorld, pokemonEntity, player);
                    }
                    // Death is treated as an unload here, and the ENTITY_UNLOAD listener below
                    // calls the same two methods for Pokemon. These methods may therefore see one
                    // entity twice and need to tolerate that.
                    BloodMoonSpawns.onPokemonUnloaded(serverWorld, pokemonEntity);
                    BloodMoonMinibosses.onPokemonUnloaded(serverWorld, pokemonEntity);
                    return;
                }
                if (player != null) {
                    HarvestMoonEffects.onEntityDefeated(serverWorld, defeatedEntity, player);
                }
            });
        }
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            // Returning false from ALLOW_DAMAGE cancels the hit. Pokemon entities defer to
            // BloodMoonMinibosses.allowDamage, which receives the damage source but not the
            // amount; every other entity takes damage normally.
            ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, damageSource, amount) -> {
                if (entity instanceof PokemonEntity pokemonEntity) {
                    return BloodMoonMinibosses.allowDamage(pokemonEntity, damageSource);
                }
                return true;
            });
        }
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            // BloodblightOverworldHooks attaches its own listeners and is gated on cobblemon like
            // the Pokemon-specific listeners here.
            BloodblightOverworldHooks.register();
        }
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            // Pairs with the unload listener below: every Pokemon entity entering a class_3218 is
            // offered to both the spawn tracker and the miniboss tracker, so both learn about
            // Pokemon as they arrive and forget them as they leave.
            ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
                if (!((Object) world instanceof class_3218 serverWorld)) {
                    return;
                }
                if (entity instanceof PokemonEntity pokemonEntity) {
                    BloodMoonSpawns.onPokemonLoaded(serverWorld, pokemonEntity);
                    BloodMoonMinibosses.onPokemonLoaded(serverWorld, pokemonEntity);
                }
            });
        }
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
                if (!((Object) world instanceof class_3218 serverWorld)) {
                    return;
                }
                if (entity instanceof PokemonEntity pokemonEntity) {
                    BloodMoonSpawns.onPokemonUnloaded(serverWorld, pokemonEntity);
                    BloodMoonMinibosses.onPokemonUnloaded(serverWorld, pokemonEntity);
                }
            });
        }
        // On world unload, the four managers that keep per-world state are cleared; each call
        // receives only the unloading world.
        ServerWorldEvents.UNLOAD.register((server, world) -> {
            BloodMoonManager.onWorldUnload(world);
            BloodGemstoneServerEffects.clearWorld(world);
            BlueMoonEffects.onWorldUnload(world);
            LunarEventAdvancements.clearWorld(world);
        });
        // The stats export runs first, then the managers' static state, the pending Selyn set and
        // the scheduler queue are emptied. A later server start in the same process then begins
        // with nothing left over.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
                FakemonUsageStatsHooks.exportOnStop(server);
            }
            BloodMoonManager.clearAll();
            SELYN_PENDING_LUNAR_INVOCATIONS.clear();
            TickScheduler.clear();
            BloodGemstoneServerEffects.clearAll();
            LunarEventAdvancements.clearAll();
        });
    }

    /**
     * Picks the player to credit for a kill by trying, in turn, the entity from
     * damageSource.method_5529(), the entity from damageSource.method_5526(), and then the battle
     * the defeated Pokemon was in. The first two go through resolvePlayerFromEntity, so a hit by a
     * player-owned Pokemon or by a player's projectile credits that player. For example, a wild
     * Pokemon knocked out by an owned Pokemon yields the attacker's getOwnerPlayer() at the first
     * step.
     */
    private static class_3222 resolveResponsiblePlayer(class_3218 world, class_1297 defeatedEntity,
                                                       class_1282 damageSource) {
        class_3222 player = resolvePlayerFromEntity(damageSource.method_5529());
        if (player != null) {
            return player;
        }
        player = resolvePlayerFromEntity(damageSource.method_5526());
        if (player != null) {
            return player;
        }
        if (defeatedEntity instanceof PokemonEntity pokemonEntity) {
            // The battle fallback applies only to a defeated PokemonEntity whose getBattle() is
            // non-null; any other entity, or a Pokemon outside a battle, ends with null.
            PokemonBattle battle = pokemonEntity.getBattle();
            if (battle != null) {
                // Credit a player on the side opposing the defeated Pokemon.
                BattleActor defeatedActor = null;
                // The first actor whose isForPokemon matches is taken as the defeated Pokemon's
                // side.
                for (BattleActor actor : battle.getActors()) {
                    if (actor.isForPokemon(pokemonEntity)) {
                        defeatedActor = actor;
                        break;
                    }
                }
                if (defeatedActor != null) {
                    // Walks the opposite side's actors and their player UUIDs in order and returns
                    // the first UUID that method_14602 resolves; UUIDs that resolve to null are
                    // skipped. In a battle between two players, this credits the opponent of the
                    // Pokemon's owner.
                    for (BattleActor opponentActor : defeatedActor.getSide().getOppositeSide().getActors()) {
                        for (java.util.UUID playerId : opponentActor.getPlayerUUIDs()) {
                            class_3222 battlePlayer = world.method_8503().method_3760().method_14602(playerId);
                            if (battlePlayer != null) {
                                return battlePlayer;
                            }
                        }
                    }
                }
                // Last resort when no side was found or the opposing side had no resolvable
                // player: a battle with exactly one player credits that player. With two or more
                // players and no match, nobody is credited.
                if (battle.getPlayers().size() == 1) {
                    class_3222 battlePlayer = battle.getPlayers().get(0);
                    if (battlePlayer != null) {
                        return battlePlayer;
                    }
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Follows ownership to a player. A class_3222 is returned as is, and a PokemonEntity yields
     * its Pokemon's getOwnerPlayer(). A class_1676 recurses on projectile.method_24921(), so a
     * projectile whose method_24921() is an owned Pokemon still credits that Pokemon's owner. A
     * null entity, or any other kind, gives null.
     */
    private static class_3222 resolvePlayerFromEntity(class_1297 entity) {
        if (entity instanceof class_3222 player) {
            return player;
        }
        if (entity instanceof PokemonEntity pokemonEntity && pokemonEntity.getPokemon() != null) {
            return pokemonEntity.getPokemon().getOwnerPlayer();
        }
        if (entity instanceof class_1676 projectile) {
            return resolvePlayerFromEntity(projectile.method_24921());
        }
        return null;
    }

    /**
     * Everything here is gated on cobblemon. MythusBallRegistry.register is called at init and
     * again on SERVER_STARTING, after each data pack reload and on SERVER_STARTED, so it has to
     * accept repeat calls. When Mega Showdown is loaded, all three handlers here skip the
     * conditions and held-items registries.
     */
    private static void registerCobblemonIntegrations() {
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            MythusBallRegistry.register();
            ModCobblemonAbilities.register();
            // Runs before SERVER_STARTED: it registers the conditions and held-items data
            // providers with Cobblemon ahead of their first reload, then installs the default
            // held-item remaps.
            ServerLifecycleEvents.SERVER_STARTING.register(server -> {
                MythusBallRegistry.register();
                boolean megaShowdownLoaded = MegaShowdownCompat.isMegaShowdownLoaded();
                if (!megaShowdownLoaded) {
                    ConditionsRegistryBootstrap.registerWithCobblemonDataProvider();
                    HeldItemsRegistryBootstrap.registerWithCobblemonDataProvider();
                }
                CobblemonHeldItemRemapBootstrap.registerDefaults();
            });
            // After each data pack reload, rebuilds the data-driven pools and the Showdown data
            // from the new resource manager. The species pools and spawn table reload before
            // Moves, Scripts and TypeCharts.
            ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
                MythusBallRegistry.register();
                BloodMoonSpeciesPool.reload(resourceManager);
                CobblemonSpeciesTagPools.reload(resourceManager);
                BloodMoonSpawnTable.reloadDefaults(resourceManager);
                boolean megaShowdownLoaded = MegaShowdownCompat.isMegaShowdownLoaded();
                if (!megaShowdownLoaded) {
                    ConditionsRegistryBootstrap.reload(resourceManager);
                    HeldItemsRegistryBootstrap.reload(resourceManager);
                }
                Moves.INSTANCE.reload(resourceManager);
                Scripts.INSTANCE.reload(resourceManager);
                TypeCharts.INSTANCE.reload(resourceManager);
            });
        }
        if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
            // Does the first load from server.method_34864() using the same steps as the reload
            // handler. It then fires the onServerStarted hooks and initialises the Cobblemon hook
            // classes last, after the pools and Showdown data are in place.
            ServerLifecycleEvents.SERVER_STARTED.register(server -> {
                MythusBallRegistry.register();
                BloodMoonSpeciesPool.reload(server.method_34864());
                CobblemonSpeciesTagPools.reload(server.method_34864());
                BloodMoonSpawnTable.reloadDefaults(server.method_34864());
                boolean megaShowdownLoaded = MegaShowdownCompat.isMegaShowdownLoaded();
                if (!megaShowdownLoaded) {
                    ConditionsRegistryBootstrap.reload(server.method_34864());
                    HeldItemsRegistryBootstrap.reload(server.method_34864());
                }
                Moves.INSTANCE.reload(server.method_34864());
                Scripts.INSTANCE.reload(server.method_34864());
                TypeCharts.INSTANCE.reload(server.method_34864());
                // Same Mega Showdown gate as the registries above: Conditions and ShowdownItems
                // are started only when their data was loaded here.
                if (!megaShowdownLoaded) {
                    net.nortetia.mythicalmonstrosities.api.conditions.Conditions.getINSTANCE().onServerStarted();
                    net.nortetia.mythicalmonstrosities.api.items.ShowdownItems.getINSTANCE().onServerStarted();
                }
                Moves.INSTANCE.onServerStarted();
                Scripts.INSTANCE.onServerStarted();
                TypeCharts.INSTANCE.onServerStarted();
                CustomTypeRegistryFabric.INSTANCE.onServerStarted();
                BloodMoonCobblemonHooks.init();
                CobblemonSpawnEventCoordinator.init();
                BloodMoonEvolutionLock.init();
                LunarEventCobblemonHooks.init();
                LootoadCobblemonHooks.init();
                FakemonUsageStatsHooks.init();
            });
        }
    }

    /**
     * The keys are rebuilt on each MODIFY call and compared against the table being built; only
     * three tables change. The dungeon chest gains a pool for myth_ball, which is looked up by id
     * in class_7923.field_41178 at that moment rather than through a ModItems field. The Lunatone
     * and Solrock tables gain a shared pool for FIRMANENT_SHARD.
     */
    private static void registerLoot() {
        LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
            class_5321<class_52> dungeonTable = class_5321.method_29179(class_7924.field_50079,
                    class_2960.method_60655("minecraft", "chests/simple_dungeon"));
            class_5321<class_52> lunatoneTable = class_5321.method_29179(class_7924.field_50079,
                    class_2960.method_60655("cobblemon", "gameplay/pokemon/lunatone"));
            class_5321<class_52> solrockTable = class_5321.method_29179(class_7924.field_50079,
                    class_2960.method_60655("cobblemon", "gameplay/pokemon/solrock"));

            if (key.equals(dungeonTable)) {
                // Each added pool sits beside the table's existing pools, using
                // class_44.method_32448(1.0F) for its rolls and class_219.method_932 built from
                // 0.01F here.
                tableBuilder.method_336(class_55.method_347()
                        .method_352(class_44.method_32448(1.0F))
                        .method_356(class_219.method_932(0.01F))
                        .method_351(class_77.method_411(class_7923.field_41178.method_10223(
                                class_2960.method_60655("faismythicalmonstrosities", "myth_ball")))));
                // Returns so the dungeon table does not fall through to the Lunatone and Solrock
                // check below.
                return;
            }
            if (!key.equals(lunatoneTable) && !key.equals(solrockTable)) {
                return;
            }
            // Both Pokemon tables get an identical pool; its class_219.method_932 value is 0.02F,
            // twice the dungeon pool's 0.01F.
            tableBuilder.method_336(class_55.method_347()
                    .method_352(class_44.method_32448(1.0F))
                    .method_356(class_219.method_932(0.02F))
                    .method_351(class_77.method_411(ModItems.FIRMANENT_SHARD)));
        });
    }

    /**
     * Commands are registered on each CommandRegistrationCallback event; the Fakemon usage stats
     * command is added only when cobblemon is loaded.
     */
    private static void registerCommands() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(buildLunarCommand());
            dispatcher.register(buildBloodMoonCommand());
            dispatcher.register(buildShootingStarCommand());
            dispatcher.register(buildLootoadCommand());
            dispatcher.register(buildSelynCommand());
            if (FabricLoader.getInstance().isModLoaded("cobblemon")) {
                dispatcher.register(net.nortetia.mythicalmonstrosities.cobblemon.FakemonUsageStatsCommand.build());
            }
        });
    }

    /**
     * Builds /lunar start blood_moon, harvest_moon or blue_moon, plus /lunar stop and /lunar info,
     * all behind the admin level. Neither the root nor start has an executes, so /lunar or /lunar
     * start on its own is an incomplete command.
     */
    private static LiteralArgumentBuilder<class_2168> buildLunarCommand() {
        return class_2170.method_9247("lunar")
                .requires(source -> source.method_9259(ADMIN_COMMAND_PERMISSION_LEVEL))
                .then(class_2170.method_9247("start")
                        .then(class_2170.method_9247("blood_moon")
                                .executes(context -> startLunarEvent(context.getSource(), LunarEvent.BLOOD_MOON)))
                        .then(class_2170.method_9247("harvest_moon")
                                .executes(context -> startLunarEvent(context.getSource(), LunarEvent.HARVEST_MOON)))
                        .then(class_2170.method_9247("blue_moon")
                                .executes(context -> startLunarEvent(context.getSource(), LunarEvent.BLUE_MOON))))
                .then(class_2170.method_9247("stop")
                        .executes(context -> stopLunarEvent(context.getSource())))
                .then(class_2170.method_9247("info")
                        .executes(context -> lunarEventInfo(context.getSource())));
    }

    /**
     * Builds /bloodmoon; bare /bloodmoon runs bloodMoonInfo. Under miniboss, guard acts on the
     * looked-at boss, while config guard changes stored values. The literals health and
     * health_multiplier share one setter, as do lava_protection and
     * environmental_damage_protection. Brigadier enforces argument ranges before any handler runs,
     * for example health 1.0 to 10.0, model aura scale 1.0 to 1.25, amplifiers 0 to 255 and guard
     * radius 2 to 512. greedyString takes the rest of the line, so properties and title can
     * contain spaces and must stay last.
     */
    private static LiteralArgumentBuilder<class_2168> buildBloodMoonCommand() {
        return class_2170.method_9247("bloodmoon")
                .requires(ModBootstrap::hasAdminCommandPermission)
                .executes(context -> bloodMoonInfo(context.getSource()))
                .then(class_2170.method_9247("start")
                        .executes(context -> startLunarEvent(context.getSource(), LunarEvent.BLOOD_MOON)))
                .then(class_2170.method_9247("stop")
                        .executes(context -> stopLunarEvent(context.getSource())))
                .then(class_2170.method_9247("info")
                        .executes(context -> bloodMoonInfo(context.getSource())))
                .then(class_2170.method_9247("reload")
                        .executes(context -> reloadBloodMoon(context.getSource())))
                .then(class_2170.method_9247("reload_config")
                        .executes(context -> reloadBloodMoonConfig(context.getSource())))
                .then(class_2170.method_9247("reload_spawns")
                        .executes(context -> reloadBloodMoonSpawns(context.getSource())))
                .then(class_2170.method_9247("spawn_table")
                        .then(class_2170.method_9247("minibosses")
                                .executes(context -> listConfiguredMinibossSpawns(context.getSource()))))
                .then(class_2170.method_9247("miniboss")
                        .requires(ModBootstrap::hasAdminCommandPermission)
                        .executes(context -> listActiveMinibosses(context.getSource()))
                        .then(class_2170.method_9247("spawn")
                                .then(class_2170.method_9244("properties", StringArgumentType.greedyString())
                                        .executes(context -> spawnBloodMoonMiniboss(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "properties")))))
                        .then(class_2170.method_9247("mark")
                                .then(class_2170.method_9244("title", StringArgumentType.greedyString())
                                        .executes(context -> markLookedAtMiniboss(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "title")))))
                        .then(class_2170.method_9247("set_title")
                                .then(class_2170.method_9244("title", StringArgumentType.greedyString())
                                        .executes(context -> setLookedAtMinibossTitle(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "title")))))
                        .then(class_2170.method_9247("guard")
                                .executes(context -> minibossGuardInfo(context.getSource()))
                                .then(class_2170.method_9247("info")
                                        .executes(context -> minibossGuardInfo(context.getSource())))
                                .then(class_2170.method_9247("set_here")
                                        .executes(context -> setLookedAtMinibossGuardHere(context.getSource())))
                                .then(class_2170.method_9247("set_to_boss")
                                        .executes(context -> setLookedAtMinibossGuardToBoss(context.getSource()))))
                        .then(class_2170.method_9247("config")
                                .executes(context -> minibossConfigInfo(context.getSource()))
                                .then(class_2170.method_9247("battle_boosts")
                                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                                .executes(context -> setMinibossBattleBoostsEnabled(
                                                        context.getSource(),
                                                        BoolArgumentType.getBool(context, "enabled")))))
                                .then(class_2170.method_9247("health")
                                        .then(class_2170.method_9244("multiplier", FloatArgumentType.floatArg(1.0F, 10.0F))
                                                .executes(context -> setMinibossBattleHealthMultiplier(
                                                        context.getSource(),
                                                        FloatArgumentType.getFloat(context, "multiplier")))))
                                .then(class_2170.method_9247("health_multiplier")
                                        .then(class_2170.method_9244("multiplier", FloatArgumentType.floatArg(1.0F, 10.0F))
                                                .executes(context -> setMinibossBattleHealthMultiplier(
                                                        context.getSource(),
                                                        FloatArgumentType.getFloat(context, "multiplier")))))
                                .then(class_2170.method_9247("level_bonus")
                                        .then(class_2170.method_9244("levels", IntegerArgumentType.integer(0, 100))
                                                .executes(context -> setMinibossBattleLevelBonus(
                                                        context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "levels")))))
                                .then(class_2170.method_9247("max_level")
                                        .then(class_2170.method_9244("level", IntegerArgumentType.integer(1, 100))
                                                .executes(context -> setMinibossBattleMaxLevel(
                                                        context.getSource(),
                                                        IntegerArgumentType.getInteger(context, "level")))))
                                .then(class_2170.method_9247("scale")
                                        .then(class_2170.method_9244("multiplier", FloatArgumentType.floatArg(0.1F, 10.0F))
                                                .executes(context -> setMinibossScaleModifier(
                                                        context.getSource(),
                                                        FloatArgumentType.getFloat(context, "multiplier")))))
                                .then(class_2170.method_9247("model_aura")
                                        .then(class_2170.method_9247("enabled")
                                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                                        .executes(context -> setMinibossModelAuraEnabled(
                                                                context.getSource(),
                                                                BoolArgumentType.getBool(context, "enabled")))))
                                        .then(class_2170.method_9247("alpha")
                                                .then(class_2170.method_9244("alpha", FloatArgumentType.floatArg(0.0F, 1.0F))
                                                        .executes(context -> setMinibossModelAuraAlpha(
                                                                context.getSource(),
                                                                FloatArgumentType.getFloat(context, "alpha")))))
                                        .then(class_2170.method_9247("scale")
                                                .then(class_2170.method_9244("scale", FloatArgumentType.floatArg(1.0F, 1.25F))
                                                        .executes(context -> setMinibossModelAuraScale(
                                                                context.getSource(),
                                                                FloatArgumentType.getFloat(context, "scale"))))))
                                .then(class_2170.method_9247("lava_protection")
                                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                                .executes(context -> setMinibossEnvironmentalDamageProtection(
                                                        context.getSource(),
                                                        BoolArgumentType.getBool(context, "enabled")))))
                                .then(class_2170.method_9247("environmental_damage_protection")
                                        .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                                .executes(context -> setMinibossEnvironmentalDamageProtection(
                                                        context.getSource(),
                                                        BoolArgumentType.getBool(context, "enabled")))))
                                .then(class_2170.method_9247("mythus_ball_multiplier")
                                        .then(class_2170.method_9244("multiplier", FloatArgumentType.floatArg(1.0F, 10.0F))
                                                .executes(context -> setMinibossMythusBallCatchMultiplier(
                                                        context.getSource(),
                                                        FloatArgumentType.getFloat(context, "multiplier")))))
                                .then(class_2170.method_9247("aura")
                                        .then(class_2170.method_9247("enabled")
                                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                                        .executes(context -> setMinibossAuraEnabled(
                                                                context.getSource(),
                                                                BoolArgumentType.getBool(context, "enabled")))))
                                        .then(class_2170.method_9247("resistance")
                                                .then(class_2170.method_9244("amplifier", IntegerArgumentType.integer(0, 255))
                                                        .executes(context -> setMinibossAuraAmplifier(
                                                                context.getSource(),
                                                                "resistance",
                                                                IntegerArgumentType.getInteger(context, "amplifier")))))
                                        .then(class_2170.method_9247("strength")
                                                .then(class_2170.method_9244("amplifier", IntegerArgumentType.integer(0, 255))
                                                        .executes(context -> setMinibossAuraAmplifier(
                                                                context.getSource(),
                                                                "strength",
                                                                IntegerArgumentType.getInteger(context, "amplifier")))))
                                        .then(class_2170.method_9247("speed")
                                                .then(class_2170.method_9244("amplifier", IntegerArgumentType.integer(0, 255))
                                                        .executes(context -> setMinibossAuraAmplifier(
                                                                context.getSource(),
                                                                "speed",
                                                                IntegerArgumentType.getInteger(context, "amplifier"))))))
                                .then(class_2170.method_9247("guard")
                                        .then(class_2170.method_9247("enabled")
                                                .then(class_2170.method_9244("enabled", BoolArgumentType.bool())
                                                        .executes(context -> setMinibossGuardEnabled(
                                                                context.getSource(),
                                                                BoolArgumentType.getBool(context, "enabled")))))
                                        .then(class_2170.method_9247("radius")
                                                .then(class_2170.method_9244("blocks", IntegerArgumentType.integer(2, 512))
                                                        .executes(context -> setMinibossGuardRadius(
                                                                context.getSource(),
                                                                IntegerArgumentType.getInteger(context, "blocks")))))
                                        .then(class_2170.method_9247("teleport_distance")
                                                .then(class_2170.method_9244("blocks", IntegerArgumentType.integer(6, 1024))
                                                        .executes(context -> setMinibossGuardTeleportDistance(
                                                                context.getSource(),
                                                                IntegerArgumentType.getInteger(context, "blocks")))))
                                        .then(class_2170.method_9247("speed")
                                                .then(class_2170.method_9244("speed", FloatArgumentType.floatArg(0.1F, 4.0F))
                                                        .executes(context -> setMinibossGuardReturnSpeed(
                                                                context.getSource(),
                                                                FloatArgumentType.getFloat(context, "speed")))))))
                        .then(class_2170.method_9247("unmark")
                                .executes(context -> unmarkLookedAtMiniboss(context.getSource())))
                        .then(class_2170.method_9247("refresh")
                                .executes(context -> refreshLookedAtMiniboss(context.getSource())))
                        .then(class_2170.method_9247("refresh_all")
                                .executes(context -> refreshAllMinibosses(context.getSource())))
                        .then(class_2170.method_9247("info")
                                .executes(context -> minibossTargetInfo(context.getSource())))
                        .then(class_2170.method_9247("list")
                                .executes(context -> listActiveMinibosses(context.getSource())))
                        .then(class_2170.method_9247("validate_config")
                                .executes(context -> validateMinibossConfig(context.getSource())))
                        .then(class_2170.method_9247("dry_run_rewards")
                                .executes(context -> dryRunMinibossRewards(context.getSource())))
                        .then(class_2170.method_9247("clear_bars")
                                .executes(context -> clearMinibossBars(context.getSource()))));
    }

    /**
     * Shared predicate for the /bloodmoon root and its miniboss branch; the lambdas elsewhere make
     * the same method_9259 check inline.
     */
    private static boolean hasAdminCommandPermission(class_2168 source) {
        return source.method_9259(ADMIN_COMMAND_PERMISSION_LEVEL);
    }

    /**
     * Player-only and with no permission level: bare /lootoad and /lootoad satchel both open the
     * looked-at Lootoad's satchel.
     */
    private static LiteralArgumentBuilder<class_2168> buildLootoadCommand() {
        return class_2170.method_9247("lootoad")
                .requires(source -> source.method_9228() instanceof class_3222)
                .then(class_2170.method_9247("satchel")
                        .executes(context -> openLootoadSatchel(context.getSource())))
                .executes(context -> openLootoadSatchel(context.getSource()));
    }

    /**
     * Player-only: bare /selyn and /selyn lunar both start the rite, while reset_lunar_timer also
     * needs the admin level.
     */
    private static LiteralArgumentBuilder<class_2168> buildSelynCommand() {
        return class_2170.method_9247("selyn")
                .requires(source -> source.method_9228() instanceof class_3222)
                .then(class_2170.method_9247("lunar")
                        .executes(context -> activateSelynBlueMoon(context.getSource())))
                .then(class_2170.method_9247("reset_lunar_timer")
                        .requires(source -> source.method_9259(ADMIN_COMMAND_PERMISSION_LEVEL))
                        .executes(context -> resetSelynLunarTimer(context.getSource())))
                .executes(context -> activateSelynBlueMoon(context.getSource()));
    }

    /**
     * Spawns a falling shard at the source's position in the source's world. When spawnAt returns
     * false, the reply says shooting stars fall only in the Overworld. The command returns 1
     * either way, and only the success message passes true as method_9226's second argument.
     */
    private static LiteralArgumentBuilder<class_2168> buildShootingStarCommand() {
        return class_2170.method_9247("shootingstar")
                .requires(source -> source.method_9259(ADMIN_COMMAND_PERMISSION_LEVEL))
                .executes(context -> {
                    class_2168 source = context.getSource();
                    class_3218 world = source.method_9225();
                    class_243 origin = source.method_9222();
                    boolean spawned = FirmanentShardFalling.spawnAt(world, origin.method_10216(), origin.method_10214(), origin.method_10215());
                    if (spawned) {
                        source.method_9226(() -> class_2561.method_43470("A firmanent shard streaks through the sky."), true);
                    } else {
                        source.method_9226(() -> class_2561.method_43470("Shooting stars can only fall in the Overworld."), false);
                    }
                    return 1;
                });
    }

    /**
     * Adds the bloodstone ore placed feature to every biome that BiomeSelectors.foundInOverworld()
     * matches, at generation step class_2893.class_2895.field_13176.
     */
    private static void registerWorldgen() {
        BiomeModifications.addFeature(
                BiomeSelectors.foundInOverworld(),
                class_2893.class_2895.field_13176,
                FaisMythicalMonstrosities.BLOODSTONE_ORE_PLACED_KEY
        );
    }

    /**
     * Prints the lunar event state first, ignoring lunarEventInfo's return value, then the number
     * of tracked minibosses in the source's world alone.
     */
    private static int bloodMoonInfo(class_2168 source) {
        lunarEventInfo(source);
        int activeMinibosses = BloodMoonMinibosses.activeCount(source.method_9225());
        source.method_9226(() -> class_2561.method_43470("Tracked blood moon minibosses: " + activeMinibosses + "."), false);
        return 1;
    }

    /**
     * Full reload: the config from disk, then the spawn table from the running server's resource
     * manager, then a refresh so tracked minibosses pick up the new config. Only the source's
     * world is passed to refreshWorld.
     */
    private static int reloadBloodMoon(class_2168 source) {
        FaisMythicalMonstrositiesConfig.load();
        BloodMoonSpawnTable.reloadDefaults(source.method_9211().method_34864());
        int refreshed = BloodMoonMinibosses.refreshWorld(source.method_9225());
        int entries = BloodMoonSpawnTable.entries().size();
        source.method_9226(() -> class_2561.method_43470("Blood moon config and spawn table reloaded. Entries: "
                + entries + ". Refreshed minibosses: " + refreshed + "."), true);
        return 1;
    }

    /**
     * Reloads the config and refreshes minibosses in the source's world, but leaves the spawn
     * table as it is.
     */
    private static int reloadBloodMoonConfig(class_2168 source) {
        FaisMythicalMonstrositiesConfig.load();
        int refreshed = BloodMoonMinibosses.refreshWorld(source.method_9225());
        source.method_9226(() -> class_2561.method_43470("Blood moon config reloaded. Refreshed minibosses: " + refreshed + "."), true);
        return 1;
    }

    /**
     * Reloads only the spawn table; active minibosses are not refreshed.
     */
    private static int reloadBloodMoonSpawns(class_2168 source) {
        BloodMoonSpawnTable.reloadDefaults(source.method_9211().method_34864());
        int entries = BloodMoonSpawnTable.entries().size();
        source.method_9226(() -> class_2561.method_43470("Blood moon spawn table reloaded. Entries: " + entries + "."), true);
        return 1;
    }

    /**
     * Spawns a Pokemon from a Cobblemon properties string and registers it as a miniboss. The
     * checks run in order: cobblemon loaded, properties valid, spawn succeeded. Each failure
     * returns 0 with an error message.
     */
    private static int spawnBloodMoonMiniboss(class_2168 source, String properties) {
        if (!FabricLoader.getInstance().isModLoaded("cobblemon")) {
            source.method_9213(class_2561.method_43470("Cobblemon is required to spawn blood moon minibosses."));
            return 0;
        }

        class_3218 world = source.method_9225();
        // A player source spawns the boss 2.5 times player.method_5828(1.0F) away from
        // player.method_19538(); any other source uses its own position. For example, standing at
        // (10, 64, 10) with that vector at (1, 0, 0) gives (12.5, 64, 10).
        class_3222 player = source.method_9228() instanceof class_3222 serverPlayer ? serverPlayer : null;
        class_243 spawnPos = player == null
                ? source.method_9222()
                : player.method_19538().method_1019(player.method_5828(1.0F).method_1021(2.5D));
        // validateProperties returns error text, or null for valid input; checking first keeps bad
        // strings out of the spawn call.
        String validationError = ModSpawnUtil.validateProperties(properties);
        if (validationError != null) {
            source.method_9213(class_2561.method_43470("Could not spawn miniboss: " + validationError));
            return 0;
        }

        // A RuntimeException thrown while spawning is reported to the sender as a failure instead
        // of reaching the command dispatcher.
        try {
            PokemonEntity entity = ModSpawnUtil.spawnPokemonEntity(
                    world,
                    spawnPos,
                    properties,
                    player,
                    "bloodmoon_command",
                    "fmm_blood_moon_miniboss"
            );
            if (entity == null) {
                source.method_9213(class_2561.method_43470("Could not spawn that Pokemon. Check the Cobblemon properties string."));
                return 0;
            }
            // A fresh Entry is built for onSpawned. species carries the whole properties string,
            // condition is "miniboss", and every other field keeps the default of a new Entry.
            BloodMoonSpawnTable.Entry entry = new BloodMoonSpawnTable.Entry();
            entry.species = properties;
            entry.condition = "miniboss";
            BloodMoonMinibosses.onSpawned(world, entity, entry);
            source.method_9226(() -> class_2561.method_43470("Spawned blood moon miniboss: "
                    + BloodMoonMinibosses.title(entity) + "."), true);
            return 1;
        } catch (RuntimeException exception) {
            source.method_9213(class_2561.method_43470("Could not spawn miniboss: " + exception.getMessage()));
            return 0;
        }
    }

    /**
     * Turns an existing Pokemon into a miniboss with the given title; a false result from
     * markExisting is reported with the player-owned message.
     */
    private static int markLookedAtMiniboss(class_2168 source, String title) {
        PokemonEntity target = requireLookedAtPokemon(source, "Look at a wild Pokemon and run /bloodmoon miniboss mark <title>.");
        if (target == null) {
            return 0;
        }
        if (BloodMoonMinibosses.markExisting(source.method_9225(), target, title)) {
            source.method_9226(() -> class_2561.method_43470("Marked blood moon miniboss: "
                    + BloodMoonMinibosses.title(target) + "."), true);
            return 1;
        }
        source.method_9213(class_2561.method_43470("Could not mark that Pokemon. Player-owned Pokemon are skipped."));
        return 0;
    }

    /**
     * Renames a marked miniboss. setTitle returns false for unmarked Pokemon, and the confirmation
     * reads the stored title back through BloodMoonMinibosses.title.
     */
    private static int setLookedAtMinibossTitle(class_2168 source, String title) {
        PokemonEntity target = requireLookedAtPokemon(source, "Look at a miniboss and run /bloodmoon miniboss set_title <title>.");
        if (target == null) {
            return 0;
        }
        if (!BloodMoonMinibosses.setTitle(source.method_9225(), target, title)) {
            source.method_9213(class_2561.method_43470("That Pokemon is not marked as a blood moon miniboss."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Updated miniboss title: "
                + BloodMoonMinibosses.title(target) + "."), true);
        return 1;
    }

    /**
     * Sets the guard center to the command source's position from method_9222, whereas set_to_boss
     * uses the target's own position; both report the center through formatBlockPos.
     */
    private static int setLookedAtMinibossGuardHere(class_2168 source) {
        PokemonEntity target = requireLookedAtPokemon(source, "Look at a miniboss and run /bloodmoon miniboss guard set_here.");
        if (target == null) {
            return 0;
        }
        class_243 center = source.method_9222();
        if (!BloodMoonMinibosses.setGuardCenter(source.method_9225(), target, center)) {
            source.method_9213(class_2561.method_43470("That Pokemon is not a wild blood moon miniboss."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Set miniboss guard center to your position: "
                + formatBlockPos(center) + "."), true);
        return 1;
    }

    private static int setLookedAtMinibossGuardToBoss(class_2168 source) {
        PokemonEntity target = requireLookedAtPokemon(source, "Look at a miniboss and run /bloodmoon miniboss guard set_to_boss.");
        if (target == null) {
            return 0;
        }
        class_243 center = target.method_19538();
        if (!BloodMoonMinibosses.setGuardCenter(source.method_9225(), target, center)) {
            source.method_9213(class_2561.method_43470("That Pokemon is not a wild blood moon miniboss."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Set miniboss guard center to the boss position: "
                + formatBlockPos(center) + "."), true);
        return 1;
    }

    /**
     * Read-only: prints guardSummary for the looked-at Pokemon without first checking whether it
     * is marked.
     */
    private static int minibossGuardInfo(class_2168 source) {
        PokemonEntity target = requireLookedAtPokemon(source, "Look at a miniboss and run /bloodmoon miniboss guard info.");
        if (target == null) {
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470(BloodMoonMinibosses.guardSummary(target)), false);
        return 1;
    }

    /**
     * Removes the miniboss marker; a false result is reported as not marked.
     */
    private static int unmarkLookedAtMiniboss(class_2168 source) {
        PokemonEntity target = requireLookedAtPokemon(source, "Look at a miniboss and run /bloodmoon miniboss unmark.");
        if (target == null) {
            return 0;
        }
        if (!BloodMoonMinibosses.unmark(source.method_9225(), target)) {
            source.method_9213(class_2561.method_43470("That Pokemon is not marked as a blood moon miniboss."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Removed blood moon miniboss marker."), true);
        return 1;
    }

    /**
     * Refreshes one looked-at boss, whereas refresh_all passes the whole world to refreshWorld.
     */
    private static int refreshLookedAtMiniboss(class_2168 source) {
        PokemonEntity target = requireLookedAtPokemon(source, "Look at a miniboss and run /bloodmoon miniboss refresh.");
        if (target == null) {
            return 0;
        }
        if (!BloodMoonMinibosses.refresh(source.method_9225(), target)) {
            source.method_9213(class_2561.method_43470("That Pokemon is not marked as a blood moon miniboss."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Refreshed miniboss: "
                + BloodMoonMinibosses.title(target) + "."), true);
        return 1;
    }

    /**
     * Returns at least 1, so a world with nothing to refresh still counts as success; with 3
     * refreshed it returns 3.
     */
    private static int refreshAllMinibosses(class_2168 source) {
        int refreshed = BloodMoonMinibosses.refreshWorld(source.method_9225());
        source.method_9226(() -> class_2561.method_43470("Refreshed tracked blood moon minibosses: " + refreshed + "."), true);
        return Math.max(1, refreshed);
    }

    private static int minibossTargetInfo(class_2168 source) {
        PokemonEntity target = requireLookedAtPokemon(source, "Look at a Pokemon and run /bloodmoon miniboss info.");
        if (target == null) {
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470(BloodMoonMinibosses.summary(target)), false);
        return 1;
    }

    /**
     * Sends a header, then one line per summary, and returns the summary count; an empty list gets
     * its own message and returns 1.
     */
    private static int listActiveMinibosses(class_2168 source) {
        List<String> summaries = BloodMoonMinibosses.activeSummaries(source.method_9225());
        if (summaries.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("No tracked blood moon minibosses in this world."), false);
            return 1;
        }
        source.method_9226(() -> class_2561.method_43470("Tracked blood moon minibosses: " + summaries.size() + "."), false);
        for (String summary : summaries) {
            source.method_9226(() -> class_2561.method_43470("- " + summary), false);
        }
        return summaries.size();
    }

    /**
     * Reads the live config object, so values set by the commands below show here even if their
     * save to disk failed.
     */
    private static int minibossConfigInfo(class_2168 source) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        source.method_9226(() -> class_2561.method_43470("Miniboss config:"), false);
        source.method_9226(() -> class_2561.method_43470("- battleBoosts=" + cfg.minibossBattleBoostsEnabled
                + " healthMultiplier=" + cfg.minibossBattleHealthMultiplier
                + " levelBonus=" + cfg.minibossBattleLevelBonus
                + " maxLevel=" + cfg.minibossBattleMaxLevel), false);
        source.method_9226(() -> class_2561.method_43470("- scale=" + cfg.minibossScaleModifier
                + " shinyChance=" + cfg.minibossShinyChance
                + " bossBars=" + cfg.minibossBossBarsEnabled
                + " radius=" + cfg.minibossBossBarRadius), false);
        source.method_9226(() -> class_2561.method_43470("- aura=" + cfg.minibossAuraEnabled
                + " resistance=" + cfg.minibossResistanceAmplifier
                + " strength=" + cfg.minibossStrengthAmplifier
                + " speed=" + cfg.minibossSpeedAmplifier), false);
        source.method_9226(() -> class_2561.method_43470("- modelAura=" + cfg.minibossModelAuraEnabled
                + " alpha=" + cfg.minibossModelAuraAlpha
                + " scale=" + cfg.minibossModelAuraScale
                + " lavaProtection=" + cfg.minibossEnvironmentalDamageProtection
                + " mythusBallMultiplier=" + cfg.minibossMythusBallCatchMultiplier), false);
        source.method_9226(() -> class_2561.method_43470("- guard=" + cfg.minibossGuardAreaEnabled
                + " radius=" + cfg.minibossGuardRadius
                + " teleportDistance=" + cfg.minibossGuardTeleportDistance
                + " returnSpeed=" + cfg.minibossGuardReturnSpeed), false);
        return 1;
    }

    /**
     * Each setter writes the live config field first and then saves. Setters passing false to
     * saveMinibossConfig report that the change applies to future battles, and those passing true
     * refresh tracked minibosses in the source's world. Setters using saveMinibossRuntimeConfig do
     * no refresh, and their message says the change applies to active minibosses immediately.
     */
    private static int setMinibossBattleBoostsEnabled(class_2168 source, boolean enabled) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossBattleBoostsEnabled = enabled;
        return saveMinibossConfig(source, "battle boosts enabled=" + enabled, false);
    }

    private static int setMinibossBattleHealthMultiplier(class_2168 source, float multiplier) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossBattleHealthMultiplier = multiplier;
        return saveMinibossConfig(source, "battle health multiplier=" + multiplier, false);
    }

    private static int setMinibossBattleLevelBonus(class_2168 source, int levels) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossBattleLevelBonus = levels;
        return saveMinibossConfig(source, "battle level bonus=" + levels, false);
    }

    private static int setMinibossBattleMaxLevel(class_2168 source, int level) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossBattleMaxLevel = level;
        return saveMinibossConfig(source, "battle max level=" + level, false);
    }

    /**
     * Passes true, so refreshWorld runs for the source's world after a successful save.
     */
    private static int setMinibossScaleModifier(class_2168 source, float multiplier) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossScaleModifier = multiplier;
        return saveMinibossConfig(source, "scale multiplier=" + multiplier, true);
    }

    private static int setMinibossModelAuraEnabled(class_2168 source, boolean enabled) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossModelAuraEnabled = enabled;
        return saveMinibossConfig(source, "model aura enabled=" + enabled, true);
    }

    /**
     * Model aura alpha and scale go through the runtime save, without a refresh.
     */
    private static int setMinibossModelAuraAlpha(class_2168 source, float alpha) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossModelAuraAlpha = alpha;
        return saveMinibossRuntimeConfig(source, "model aura alpha=" + alpha);
    }

    private static int setMinibossModelAuraScale(class_2168 source, float scale) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossModelAuraScale = scale;
        return saveMinibossRuntimeConfig(source, "model aura scale=" + scale);
    }

    private static int setMinibossEnvironmentalDamageProtection(class_2168 source, boolean enabled) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossEnvironmentalDamageProtection = enabled;
        return saveMinibossRuntimeConfig(source, "environmental damage protection=" + enabled);
    }

    private static int setMinibossMythusBallCatchMultiplier(class_2168 source, float multiplier) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossMythusBallCatchMultiplier = multiplier;
        return saveMinibossRuntimeConfig(source, "Mythus Ball catch multiplier=" + multiplier);
    }

    private static int setMinibossAuraEnabled(class_2168 source, boolean enabled) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossAuraEnabled = enabled;
        return saveMinibossConfig(source, "aura enabled=" + enabled, true);
    }

    /**
     * The three effect names come from the aura literals in the command tree. Any other string
     * leaves the config untouched and returns 0 with an error.
     */
    private static int setMinibossAuraAmplifier(class_2168 source, String effect, int amplifier) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        switch (effect) {
            case "resistance" -> cfg.minibossResistanceAmplifier = amplifier;
            case "strength" -> cfg.minibossStrengthAmplifier = amplifier;
            case "speed" -> cfg.minibossSpeedAmplifier = amplifier;
            default -> {
                source.method_9213(class_2561.method_43470("Unknown miniboss aura effect: " + effect));
                return 0;
            }
        }
        return saveMinibossConfig(source, "aura " + effect + " amplifier=" + amplifier, true);
    }

    private static int setMinibossGuardEnabled(class_2168 source, boolean enabled) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossGuardAreaEnabled = enabled;
        return saveMinibossRuntimeConfig(source, "guard enabled=" + enabled);
    }

    private static int setMinibossGuardRadius(class_2168 source, int radius) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossGuardRadius = radius;
        return saveMinibossRuntimeConfig(source, "guard radius=" + radius);
    }

    private static int setMinibossGuardTeleportDistance(class_2168 source, int distance) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossGuardTeleportDistance = distance;
        return saveMinibossRuntimeConfig(source, "guard teleport distance=" + distance);
    }

    private static int setMinibossGuardReturnSpeed(class_2168 source, float speed) {
        FaisMythicalMonstrositiesConfig.bloodMoon().minibossGuardReturnSpeed = speed;
        return saveMinibossRuntimeConfig(source, "guard return speed=" + speed);
    }

    /**
     * If saving fails, the new value stays in memory but not on disk, and the command returns 0.
     * No refresh happens on either path.
     */
    private static int saveMinibossRuntimeConfig(class_2168 source, String change) {
        if (!FaisMythicalMonstrositiesConfig.save()) {
            source.method_9213(class_2561.method_43470("Updated miniboss config in memory, but failed to save it to disk."));
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Updated miniboss " + change
                + ". Applies to active minibosses immediately."), true);
        return 1;
    }

    /**
     * On failure the value is likewise left in memory only, with no refresh. On success,
     * refreshActive chooses between refreshing the source's world and a message saying the change
     * applies to future battles.
     */
    private static int saveMinibossConfig(class_2168 source, String change, boolean refreshActive) {
        if (!FaisMythicalMonstrositiesConfig.save()) {
            source.method_9213(class_2561.method_43470("Updated miniboss config in memory, but failed to save it to disk."));
            return 0;
        }
        if (refreshActive) {
            int refreshed = BloodMoonMinibosses.refreshWorld(source.method_9225());
            source.method_9226(() -> class_2561.method_43470("Updated miniboss " + change
                    + ". Refreshed active minibosses: " + refreshed + "."), true);
        } else {
            source.method_9226(() -> class_2561.method_43470("Updated miniboss " + change + ". Applies to future battles."), true);
        }
        return 1;
    }

    /**
     * Returns 0 when any issue is found; the header goes out as an error and each issue as plain
     * feedback.
     */
    private static int validateMinibossConfig(class_2168 source) {
        List<String> issues = BloodMoonMinibosses.validateConfig();
        if (issues.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("Miniboss config OK."), false);
            return 1;
        }
        source.method_9213(class_2561.method_43470("Miniboss config has " + issues.size() + " issue(s)."));
        for (String issue : issues) {
            source.method_9226(() -> class_2561.method_43470("- " + issue), false);
        }
        return 0;
    }

    /**
     * Lists the configured drop summaries without spawning anything and returns their count, or 1
     * when none are configured.
     */
    private static int dryRunMinibossRewards(class_2168 source) {
        List<String> drops = BloodMoonMinibosses.configuredDropSummaries();
        if (drops.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("No miniboss drops are configured."), false);
            return 1;
        }
        source.method_9226(() -> class_2561.method_43470("Configured miniboss drops, no items spawned:"), false);
        for (String drop : drops) {
            source.method_9226(() -> class_2561.method_43470("- " + drop), false);
        }
        return drops.size();
    }

    /**
     * Calls clearWorld for the source's world alone; bars tracked in other worlds are untouched.
     */
    private static int clearMinibossBars(class_2168 source) {
        BloodMoonMinibosses.clearWorld(source.method_9225());
        source.method_9226(() -> class_2561.method_43470("Cleared tracked miniboss boss bars in this world."), true);
        return 1;
    }

    /**
     * Goes through every spawn table entry and prints those that isMinibossCondition accepts, with
     * the resolved title, species, level range, weight and minimum intensity. Returns the count,
     * or 1 when none matched.
     */
    private static int listConfiguredMinibossSpawns(class_2168 source) {
        int count = 0;
        for (BloodMoonSpawnTable.Entry entry : BloodMoonSpawnTable.entries()) {
            if (!BloodMoonMinibosses.isMinibossCondition(entry.condition)) {
                continue;
            }
            count++;
            String title = BloodMoonMinibosses.resolveMinibossTitle(entry);
            source.method_9226(() -> class_2561.method_43470("- " + title
                    + " species=" + entry.species
                    + " levels=" + entry.minLevel + "-" + entry.maxLevel
                    + " weight=" + entry.weight
                    + " minIntensity=" + entry.minIntensity), false);
        }
        if (count == 0) {
            source.method_9226(() -> class_2561.method_43470("No miniboss entries are configured in the blood moon spawn table."), false);
        } else {
            // count changes inside the loop, so the lambda needs this effectively final copy;
            // entry is a new variable on each iteration and can be captured directly.
            int total = count;
            source.method_9226(() -> class_2561.method_43470("Configured blood moon miniboss entries: " + total + "."), false);
        }
        return Math.max(1, count);
    }

    /**
     * Returns null in two cases that callers treat alike: a non-player source gets an error, while
     * a player with nothing in view gets the caller's hint as plain feedback. Callers only need to
     * return 0 on null.
     */
    private static PokemonEntity requireLookedAtPokemon(class_2168 source, String noTargetMessage) {
        if (source.method_9228() instanceof class_3222 player) {
            PokemonEntity target = getLookTarget(player);
            if (target == null) {
                source.method_9226(() -> class_2561.method_43470(noTargetMessage), false);
            }
            return target;
        }
        source.method_9213(class_2561.method_43470("Only players can use this command on a looked-at Pokemon."));
        return null;
    }

    /**
     * Floors rather than truncates, so negative values round down: (-0.5, 64.9, 3.2) becomes "-1
     * 64 3", where an int cast alone would give "0 64 3".
     */
    private static String formatBlockPos(class_243 pos) {
        return (int) Math.floor(pos.field_1352) + " "
                + (int) Math.floor(pos.field_1351) + " "
                + (int) Math.floor(pos.field_1350);
    }

    /**
     * Maps the Lootoad hook's result to a return code: OPENED gives 1, and each of the three named
     * failures sends a hint and gives 0.
     */
    private static int openLootoadSatchel(class_2168 source) {
        if (source.method_9228() instanceof class_3222 player) {
            LootoadCobblemonHooks.InventoryCommandResult result =
                    LootoadCobblemonHooks.openLookedAtLootoadInventory(player);
            return switch (result) {
                case OPENED -> 1;
                case NO_TARGET -> {
                    source.method_9226(() -> class_2561.method_43470("Look at your Lootoad and run /lootoad satchel."), false);
                    yield 0;
                }
                case NOT_LOOTOAD -> {
                    source.method_9226(() -> class_2561.method_43470("You're not looking at a Lootoad."), false);
                    yield 0;
                }
                case NOT_OWNER -> {
                    source.method_9226(() -> class_2561.method_43470("You can only open satchels from Lootoads you own."), false);
                    yield 0;
                }
                // Any other result value returns 0 without a message.
                default -> 0;
            };
        }
        source.method_9213(class_2561.method_43470("Only players can open a Lootoad satchel."));
        return 0;
    }

    /**
     * Runs Selyn's Blue Moon rite in two phases. First it checks, in order, that no rite is
     * pending for the player, that method_23886 passes, that today's invoke is available, that a
     * Pokemon is in view, that it is a Selyn the player owns, and that it holds a Blue Gemstone.
     * Any failure returns 0 with feedback. It then plays effects, marks the rite pending and
     * schedules the peak, where the conditions are checked again before the event starts.
     */
    private static int activateSelynBlueMoon(class_2168 source) {
        if (source.method_9228() instanceof class_3222 player) {
            // Checked first, so a repeat command while a rite is pending is answered before any
            // other lookup.
            if (SELYN_PENDING_LUNAR_INVOCATIONS.contains(player.method_5667())) {
                source.method_9226(() -> class_2561.method_43470("Selyn is already channeling Blue Moon. Give her a moment."), false);
                return 0;
            }

            class_3218 world = player.method_51469();
            if (!world.method_23886()) {
                source.method_9226(() -> class_2561.method_43471("message.faismythicalmonstrosities.lunar_event.not_night"), false);
                return 0;
            }

            // Per-world saved state keyed by player UUID; canInvoke compares against the current
            // game time, and the wait is shown in the lunar manager's duration format.
            SelynLunarInvokePersistentState invokeState = SelynLunarInvokePersistentState.get(world);
            long currentGameTime = world.method_8510();
            if (!invokeState.canInvoke(player.method_5667(), currentGameTime)) {
                long ticksUntilNextUse = invokeState.getTicksUntilNextUse(player.method_5667(), currentGameTime);
                String waitTime = LunarEventManager.formatDurationTicks(ticksUntilNextUse);
                source.method_9226(() -> class_2561.method_43470("Selyn can only invoke her lunar rite once per Minecraft day. Try again in "
                        + waitTime + "."), false);
                return 0;
            }

            PokemonEntity target = getLookTarget(player);
            if (target == null) {
                source.method_9226(() -> class_2561.method_43470("Look at your Selyn and run /selyn lunar."), false);
                return 0;
            }

            Pokemon pokemon = target.getPokemon();
            class_2960 speciesId = pokemon.getSpecies() != null ? pokemon.getSpecies().getResourceIdentifier() : null;
            // The species is compared as text, case-insensitively, against "cobblemon:selyn"; a
            // Pokemon with no species fails the check.
            if (speciesId == null || !"cobblemon:selyn".equalsIgnoreCase(speciesId.toString())) {
                source.method_9226(() -> class_2561.method_43470("You're not looking at a Selyn."), false);
                return 0;
            }

            // belongsTo runs after the species check, so a Selyn the player does not own gets the
            // ownership message rather than the species one.
            if (!pokemon.belongsTo(player)) {
                source.method_9226(() -> class_2561.method_43470("Only Selyn's owner may invoke her lunar rite."), false);
                return 0;
            }

            class_1799 heldItem = pokemon.heldItem();
            // The null and empty checks come before method_31574, so an empty held slot is
            // reported as not holding the gemstone.
            if (heldItem == null || heldItem.method_7960() || !heldItem.method_31574(ModItems.BLUE_GEMSTONE)) {
                source.method_9226(() -> class_2561.method_43470("Selyn must be holding a Blue Gemstone."), false);
                return 0;
            }

            target.playAnimation("lunar_activate", java.util.List.of());
            playSelynInvokeSound(world, target, class_3417.field_26980, 1.0F, 0.85F);
            // The follow-up sound at tick 12 looks Selyn up again by UUID and is skipped if the
            // entity is gone or method_5805() is false, so no entity reference is relied on across
            // ticks.
            TickScheduler.schedule(12, () -> {
                class_1297 entityInWorld = world.method_14190(target.method_5667());
                if (!(entityInWorld instanceof PokemonEntity pulseSelyn) || !pulseSelyn.method_5805()) {
                    return;
                }
                playSelynInvokeSound(world, pulseSelyn, class_3417.field_15045, 0.7F, 1.45F);
            });
            // Added only after every check above has passed, so none of the early returns needs to
            // undo it. From here, each path of the peak task removes it, either directly or
            // through the finish task.
            SELYN_PENDING_LUNAR_INVOCATIONS.add(player.method_5667());
            // The lock is keyed by Selyn's entity UUID, not the player's, and lasts 80 ticks
            // unless a failure path clears it sooner.
            SelynInvokeLockManager.lock(world, target.method_5667(), SELYN_LUNAR_MOVEMENT_LOCK_TICKS);
            startSelynOrbitalFirmamentShards(world, target);
            // Only UUIDs are captured for the peak task, which fetches the player and Selyn again,
            // since either may have left or changed within 34 ticks.
            java.util.UUID playerId = player.method_5667();
            java.util.UUID selynEntityId = target.method_5667();
            TickScheduler.schedule(SELYN_LUNAR_ACTIVATE_DELAY_TICKS, () -> {
                class_3222 delayedPlayer = world.method_8503().method_3760().method_14602(playerId);
                // A player who is missing or whose method_31481() is true ends the rite without a
                // message, because there is no one to send it to; the pending entry and lock are
                // still cleared.
                if (delayedPlayer == null || delayedPlayer.method_31481()) {
                    SELYN_PENDING_LUNAR_INVOCATIONS.remove(playerId);
                    SelynInvokeLockManager.clear(selynEntityId);
                    return;
                }

                // Night is checked again at the peak, so a rite begun just before method_23886
                // turns false fails here.
                if (!world.method_23886()) {
                    delayedPlayer.method_7353(class_2561.method_43471("message.faismythicalmonstrosities.lunar_event.not_night"), false);
                    SELYN_PENDING_LUNAR_INVOCATIONS.remove(playerId);
                    SelynInvokeLockManager.clear(selynEntityId);
                    return;
                }

                // Selyn is fetched by the UUID captured earlier; a missing entity, or one whose
                // method_5805() is false, means the rite lost focus.
                class_1297 entityInWorld = world.method_14190(selynEntityId);
                if (!(entityInWorld instanceof PokemonEntity delayedSelyn) || !delayedSelyn.method_5805()) {
                    delayedPlayer.method_7353(class_2561.method_43470("Selyn lost focus before the lunar rite completed."), false);
                    SELYN_PENDING_LUNAR_INVOCATIONS.remove(playerId);
                    SelynInvokeLockManager.clear(selynEntityId);
                    return;
                }

                Pokemon delayedPokemon = delayedSelyn.getPokemon();
                class_2960 delayedSpeciesId = delayedPokemon.getSpecies() != null
                        ? delayedPokemon.getSpecies().getResourceIdentifier() : null;
                // Species and ownership are rechecked against the player fetched at the peak.
                if (delayedSpeciesId == null || !"cobblemon:selyn".equalsIgnoreCase(delayedSpeciesId.toString())
                        || !delayedPokemon.belongsTo(delayedPlayer)) {
                    delayedPlayer.method_7353(class_2561.method_43470("Only your Selyn can complete this lunar rite."), false);
                    SELYN_PENDING_LUNAR_INVOCATIONS.remove(playerId);
                    SelynInvokeLockManager.clear(selynEntityId);
                    return;
                }

                // The gemstone must still be held at the peak; taking it away during the 34 ticks
                // cancels the rite.
                class_1799 delayedHeldItem = delayedPokemon.heldItem();
                if (delayedHeldItem == null || delayedHeldItem.method_7960() || !delayedHeldItem.method_31574(ModItems.BLUE_GEMSTONE)) {
                    delayedPlayer.method_7353(class_2561.method_43470("Selyn must still be holding a Blue Gemstone when the rite peaks."), false);
                    SELYN_PENDING_LUNAR_INVOCATIONS.remove(playerId);
                    SelynInvokeLockManager.clear(selynEntityId);
                    return;
                }

                // The event start can still refuse. Only STARTED records the daily use, so a
                // refused attempt does not spend the player's once-per-day invoke.
                LunarEventManager.StartAttempt attempt = LunarEventManager.tryStartEvent(world, delayedPlayer, LunarEvent.BLUE_MOON);
                if (attempt.result() == LunarEventManager.StartResult.STARTED) {
                    SelynLunarInvokePersistentState delayedInvokeState = SelynLunarInvokePersistentState.get(world);
                    long delayedGameTime = world.method_8510();
                    // The invoke is stamped with the game time at the peak, 34 ticks after the
                    // command ran.
                    delayedInvokeState.recordInvoke(delayedPlayer.method_5667(), delayedGameTime);
                    AdvancementUtils.grantMythicalMonstrosities(delayedPlayer, "selyn_blue_moon_rite", "invoke_blue_moon");
                    delayedPlayer.method_7353(class_2561.method_43470("Selyn channels the Blue Gemstone and calls down a Blue Moon."), false);
                    // The gemstone is removed only after the start, and only if Selyn still holds
                    // it and still belongs to the player; the burst effect plays only when it is
                    // removed.
                    class_1799 delayedHeldItemAfterStart = delayedPokemon.heldItem();
                    if (delayedHeldItemAfterStart != null && !delayedHeldItemAfterStart.method_7960()
                            && delayedHeldItemAfterStart.method_31574(ModItems.BLUE_GEMSTONE) && delayedPokemon.belongsTo(delayedPlayer)) {
                        delayedPokemon.removeHeldItem();
                        spawnSelynGemstoneBurst(world, delayedSelyn);
                    }
                    // On success, the pending entry and lock stay for 46 more ticks, 80 after the
                    // command in total; a repeat command in that time is refused by the pending
                    // check.
                    TickScheduler.schedule(SELYN_LUNAR_ACTIVATE_FINISH_TICKS,
                            () -> {
                        SELYN_PENDING_LUNAR_INVOCATIONS.remove(playerId);
                        SelynInvokeLockManager.clear(selynEntityId);
                    });
                } else {
                    // Each refusal maps to its own message. ALREADY_ACTIVE and COOLDOWN include
                    // the remaining ticks formatted by LunarEventManager, and any other result
                    // gets the generic failed message.
                    if (attempt.result() == LunarEventManager.StartResult.ALREADY_ACTIVE) {
                        String remaining = LunarEventManager.formatDurationTicks(attempt.activeRemainingTicks());
                        delayedPlayer.method_7353(class_2561.method_43469(LunarEvent.BLUE_MOON.getMessageKey("active"), remaining), false);
                    } else if (attempt.result() == LunarEventManager.StartResult.COOLDOWN) {
                        String remaining = LunarEventManager.formatDurationTicks(attempt.cooldownRemainingTicks());
                        delayedPlayer.method_7353(class_2561.method_43469(LunarEvent.BLUE_MOON.getMessageKey("cooldown"), remaining), false);
                    } else if (attempt.result() == LunarEventManager.StartResult.DAYTIME) {
                        delayedPlayer.method_7353(class_2561.method_43471("message.faismythicalmonstrosities.lunar_event.not_night"), false);
                    } else {
                        delayedPlayer.method_7353(class_2561.method_43471("message.faismythicalmonstrosities.lunar_event.failed"), false);
                    }
                    // A refusal releases the pending entry and lock at once instead of waiting for
                    // the finish delay.
                    SELYN_PENDING_LUNAR_INVOCATIONS.remove(playerId);
                    SelynInvokeLockManager.clear(selynEntityId);
                }
            });

            // Returns 1 as soon as the rite is scheduled; the final outcome reaches the player
            // later through method_7353 calls in the peak task.
            source.method_9226(() -> class_2561.method_43470("Selyn begins invoking Blue Moon..."), false);
            return 1;
        }

        source.method_9213(class_2561.method_43470("Only players can invoke Selyn's lunar rite."));
        return 0;
    }

    /**
     * Emits one particle and two sounds at 1.2 blocks above Selyn, then 18 spokes of particles
     * spaced 2π/18 radians (20 degrees) apart. The horizontal speed is 0.16 plus 0.14 times a
     * random value, and the vertical speed is 0.12 plus 0.10 times another. For example, spoke 9
     * has angle π, so with a speed of 0.23 its velocity is about (-0.23, velY, 0).
     */
    private static void spawnSelynGemstoneBurst(class_3218 world, PokemonEntity selyn) {
        int burstCount = 18;
        class_243 center = selyn.method_19538().method_1031(0.0D, 1.2D, 0.0D);
        world.method_14199(class_2398.field_17909, center.field_1352, center.field_1351, center.field_1350, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_23116,
                class_3419.field_15248, 1.25F, 0.82F);
        world.method_43128(null, center.field_1352, center.field_1351, center.field_1350, class_3417.field_38371,
                class_3419.field_15248, 1.0F, 0.6F);

        // Built once and reused by every spoke; its item stack is FIRMANENT_SHARD.
        class_2392 shardParticle = new class_2392(class_2398.field_11218, new class_1799(ModItems.FIRMANENT_SHARD));
        for (int i = 0; i < burstCount; i++) {
            double angle = Math.PI * 2.0D * i / burstCount;
            double speed = 0.16D + world.field_9229.method_43058() * 0.14D;
            double velX = Math.cos(angle) * speed;
            double velZ = Math.sin(angle) * speed;
            double velY = 0.12D + world.field_9229.method_43058() * 0.10D;
            // Each spoke emits three particles; the shard particle moves at 0.42 of the horizontal
            // and 0.35 of the vertical velocity, so it travels less far than the first particle.
            world.method_14199(class_2398.field_11207, center.field_1352, center.field_1351, center.field_1350, 1, velX, velY, velZ, 0.01D);
            world.method_14199(class_2398.field_29644, center.field_1352, center.field_1351, center.field_1350, 1, velX, 0.02D, velZ, 0.02D);
            world.method_14199(shardParticle, center.field_1352, center.field_1351, center.field_1350, 1,
                    velX * 0.42D, velY * 0.35D, velZ * 0.42D, 0.0D);
        }
    }

    /**
     * Picks the shard count and starting angle once, then schedules 35 frames at delays 0 to 34 up
     * front. Every frame shares those values, so the ring keeps its shape while it turns.
     */
    private static void startSelynOrbitalFirmamentShards(class_3218 world, PokemonEntity selyn) {
        int shardCount = SELYN_ORBITAL_SHARDS_MIN + world.method_8409().method_43048(SELYN_ORBITAL_SHARDS_MAX - SELYN_ORBITAL_SHARDS_MIN + 1);
        double phaseOffset = world.method_8409().method_43058() * Math.PI * 2.0D;
        UUID selynEntityId = selyn.method_5667();
        for (int tick = 0; tick <= SELYN_ORBITAL_PHASE_TICKS; tick++) {
            final int orbitTick = tick;
            TickScheduler.schedule(tick, () -> emitSelynOrbitalFirmamentShards(world, selynEntityId, shardCount, phaseOffset, orbitTick));
        }
    }

    /**
     * Draws one frame of the ring. Selyn is fetched by UUID, and the frame is skipped if the
     * entity is gone or method_5805() is false. The radius shrinks linearly from 1.45 to 0.60, and
     * the ring turns 0.115 radians per tick. For example, orbitTick 17 gives progress 0.5, radius
     * 1.025 and swirl = phaseOffset + 1.955; with 8 shards, the shards sit 45 degrees apart.
     */
    private static void emitSelynOrbitalFirmamentShards(class_3218 world, UUID selynEntityId, int shardCount,
                                                        double phaseOffset, int orbitTick) {
        class_1297 entityInWorld = world.method_14190(selynEntityId);
        if (!(entityInWorld instanceof PokemonEntity selyn) || !selyn.method_5805()) {
            return;
        }

        // Math.min caps progress at 1.0; because frames end at 34, progress reaches exactly 1.0 on
        // the last frame.
        double progress = Math.min(1.0D, orbitTick / (double) SELYN_ORBITAL_PHASE_TICKS);
        double radius = 1.45D - (0.85D * progress);
        double swirl = phaseOffset + orbitTick * 0.115D;
        class_2392 shardParticle = new class_2392(class_2398.field_11218, new class_1799(ModItems.FIRMANENT_SHARD));
        class_243 center = selyn.method_19538().method_1031(0.0D, 1.18D, 0.0D);

        for (int i = 0; i < shardCount; i++) {
            double shardAngle = swirl + (Math.PI * 2.0D * i / shardCount);
            double wave = Math.sin(orbitTick * 0.16D + i * 0.9D) * 0.12D;
            double x = center.field_1352 + Math.cos(shardAngle) * radius;
            double z = center.field_1350 + Math.sin(shardAngle) * radius;
            // Height varies with a sine wave of up to ±0.12, plus three tiers from i % 3 at 0,
            // 0.06 and 0.12 above the center.
            double y = center.field_1351 + wave + ((i % 3) * 0.06D);

            world.method_14199(shardParticle, x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            world.method_14199(class_2398.field_11207, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Plays at 1.2 blocks above Selyn's position with class_3419.field_15248 as the category, the
     * same category the burst sounds use.
     */
    private static void playSelynInvokeSound(class_3218 world, PokemonEntity selyn, class_3414 sound,
                                             float volume, float pitch) {
        class_243 pos = selyn.method_19538().method_1031(0.0D, 1.2D, 0.0D);
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15248, volume, pitch);
    }

    /**
     * Clears only the caller's own timer, in the caller's current world. clearInvoke reports
     * whether a timer existed, and 0 is returned when it did not.
     */
    private static int resetSelynLunarTimer(class_2168 source) {
        if (source.method_9228() instanceof class_3222 player) {
            class_3218 world = player.method_51469();
            SelynLunarInvokePersistentState invokeState = SelynLunarInvokePersistentState.get(world);
            boolean hadTimer = invokeState.clearInvoke(player.method_5667());
            if (hadTimer) {
                source.method_9226(() -> class_2561.method_43470("Your Selyn lunar invoke timer has been reset."), true);
                return 1;
            }
            source.method_9226(() -> class_2561.method_43470("You do not have an active Selyn lunar timer to reset."), false);
            return 0;
        }

        source.method_9213(class_2561.method_43470("Only players can reset Selyn's lunar timer."));
        return 0;
    }

    /**
     * Casts a 10-block ray from eyePos along player.method_5828(1.0F). The search box is the
     * player's box stretched by that same 10-block vector and grown by 1, and only PokemonEntity
     * candidates whose method_5805() is true are considered. The last argument, 100.0D, is 10.0
     * squared.
     */
    private static PokemonEntity getLookTarget(class_3222 player) {
        class_243 eyePos = player.method_33571();
        class_243 lookDirection = player.method_5828(1.0F);
        class_243 endPos = eyePos.method_1019(lookDirection.method_1021(10.0D));
        class_238 searchBox = player.method_5829().method_18804(lookDirection.method_1021(10.0D)).method_1014(1.0D);

        class_3966 hitResult = class_1675.method_18075(
                player,
                eyePos,
                endPos,
                searchBox,
                entity -> entity instanceof PokemonEntity && entity.method_5805(),
                100.0D
        );

        // The hit entity is checked again before it is returned; with no hit, the result is null.
        return hitResult != null && hitResult.method_17782() instanceof PokemonEntity pokemonEntity
                ? pokemonEntity
                : null;
    }

    /**
     * When forceStartEvent refuses, method_23886 decides the message: not-night when it is false,
     * otherwise the remaining time of the active event. The command returns 1 in every case.
     */
    private static int startLunarEvent(class_2168 source, LunarEvent event) {
        class_3218 world = source.method_9225();
        boolean started = LunarEventManager.forceStartEvent(world, event);
        if (started) {
            source.method_9226(() -> class_2561.method_43470("Lunar event forced: " + event.getId()), true);
        } else if (!world.method_23886()) {
            source.method_9226(() -> class_2561.method_43471("message.faismythicalmonstrosities.lunar_event.not_night"), false);
        } else {
            long remaining = LunarEventManager.getRemainingTicks(world);
            source.method_9226(() -> class_2561.method_43470("Lunar event already active (" + LunarEventManager.formatDurationTicks(remaining) + " left)."), false);
        }
        return 1;
    }

    /**
     * stopEvent's result only selects the message; the command returns 1 either way.
     */
    private static int stopLunarEvent(class_2168 source) {
        class_3218 world = source.method_9225();
        boolean stopped = LunarEventManager.stopEvent(world, true);
        if (stopped) {
            source.method_9226(() -> class_2561.method_43470("Lunar event stopped."), true);
        } else {
            source.method_9226(() -> class_2561.method_43470("No active lunar event to stop."), false);
        }
        return 1;
    }

    /**
     * Reports the remaining time of the event in the source's world, or that none is active; the
     * return value is 1 in both cases.
     */
    private static int lunarEventInfo(class_2168 source) {
        class_3218 world = source.method_9225();
        if (LunarEventManager.isActive(world)) {
            long remaining = LunarEventManager.getRemainingTicks(world);
            source.method_9226(() -> class_2561.method_43470("Lunar event active, " + LunarEventManager.formatDurationTicks(remaining) + " remaining."), false);
        } else {
            source.method_9226(() -> class_2561.method_43470("No active lunar event."), false);
        }
        return 1;
    }
}
