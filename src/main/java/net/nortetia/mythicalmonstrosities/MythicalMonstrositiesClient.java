/*
 * Client-side setup that wires the mod into Fabric and Cobblemon hooks once, when the client
 * initializes. It registers two kinds of handlers that send text commands: a keybind and Cobblemon
 * interaction-wheel options. Payload receivers fill shared client state: the lunar event, blood
 * gemstone effects, bloodsplitter faces and the Lootoad bag cache. Connection events reset that
 * state, and per-tick updaters, renderers and item model predicates are also registered here. The
 * lunar HUD overlay reads LunarEventClientState every frame, so it shows only what the lunar
 * receiver or a connection reset last stored. Cobblemon-specific listeners and models are
 * registered only when Cobblemon is loaded.
 */
package net.nortetia.mythicalmonstrosities;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.block.ModBlocks;
import net.nortetia.mythicalmonstrosities.block.entity.ModBlockEntities;
import net.nortetia.mythicalmonstrosities.block.entity.client.MagililyBlockEntityRenderer;
import net.nortetia.mythicalmonstrosities.block.entity.client.StardaisBlockEntityRenderer;
import net.nortetia.mythicalmonstrosities.block.entity.client.StardaisItemRenderer;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonClientEffects;
import net.nortetia.mythicalmonstrosities.client.FirmanentShardFullbrightStatus;
import net.nortetia.mythicalmonstrosities.client.render.LunarSkyRenderHooks;
import net.nortetia.mythicalmonstrosities.cobblemon.BloodsplitterNetworking;
import net.nortetia.mythicalmonstrosities.cobblemon.LootoadBagSyncNetworking;
import net.nortetia.mythicalmonstrosities.cobblemon.client.LootoadBagRenderCache;
import net.nortetia.mythicalmonstrosities.cobblemon.client.UmbralFlurryAfterimageTracker;
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.nortetia.mythicalmonstrosities.entity.ModEntities;
import net.nortetia.mythicalmonstrosities.entity.client.HarpyFeatherProjectileRenderer;
import net.nortetia.mythicalmonstrosities.entity.client.LootoadFishingBobberRenderer;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.item.bloodgemstone.BloodGemstoneClientEffects;
import net.nortetia.mythicalmonstrosities.item.bloodgemstone.BloodGemstoneFaceFeatureRenderer;
import net.nortetia.mythicalmonstrosities.item.bloodgemstone.BloodGemstoneNetworking;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventClientEffects;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventClientState;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventNetworking;
import net.nortetia.mythicalmonstrosities.util.PlayerSkinTextureUtil;
import net.minecraft.class_1007;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_5272;
import net.minecraft.class_5616;
import net.minecraft.class_742;
import net.minecraft.class_9779;

import org.lwjgl.glfw.GLFW;

public class MythicalMonstrositiesClient implements ClientModInitializer {
    /**
     * Registered in the static initializer, so the binding exists as soon as the class loads,
     * before onInitializeClient runs; it defaults to GLFW key V under the mod's general category
     * and is polled in the end-of-tick handler.
     */
    private static final class_304 OPEN_LOOTOAD_SATCHEL_KEY = KeyBindingHelper.registerKeyBinding(
            new class_304("key.faismythicalmonstrosities.open_lootoad_satchel",
                    class_3675.class_307.field_1668,
                    GLFW.GLFW_KEY_V,
                    "category.faismythicalmonstrosities.general"));
    /**
     * Compared case-insensitively against the string form of a species resource identifier to
     * decide which wheel option, if any, to add.
     */
    private static final String LOOTOAD_SPECIES_ID = "cobblemon:lootoad";
    private static final String SELYN_SPECIES_ID = "cobblemon:selyn";
    /**
     * Both wheel icons are looked up under the cobblemon namespace, not the mod's own.
     */
    private static final class_2960 LOOTOAD_INVENTORY_WHEEL_ICON = class_2960.method_60655("cobblemon", "textures/gui/interact/icon_lootoad_inventory.png");
    private static final class_2960 SELYN_LUNAR_WHEEL_ICON = class_2960.method_60655("cobblemon", "textures/gui/interact/icon_lunar_activate.png");
    /**
     * Holds the future from the client-start handler; it is replaced only when absent or already
     * finished, so a pending one is never overwritten.
     */
    private static CompletableFuture<Void> initialResourceReload;

	@Override
	public void onInitializeClient() {
        LunarSkyRenderHooks.register();

        // Drops cached bag render data for any Pokémon entity leaving the client world, keyed by
        // that entity's id, so the cache does not grow with unloaded entities.
        ClientEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            if (entity instanceof PokemonEntity pokemonEntity) {
                LootoadBagRenderCache.remove(pokemonEntity.method_5667());
            }
        });

        boolean cobblemonLoaded = FabricLoader.getInstance().isModLoaded("cobblemon");

        if (cobblemonLoaded) {
            // Keep listener registration tied to Cobblemon presence.
            CobblemonEvents.POKEMON_INTERACTION_GUI_CREATION.subscribe(Priority.NORMAL, event -> {
                var client = class_310.method_1551();
                // With no client world there is nothing to scan, so the wheel keeps its default
                // options.
                if (client.field_1687 == null) {
                    return;
                }

                // The event carries only the Pokémon's id, so the entity is found by a linear scan
                // of every loaded entity, stopping at the first match.
                class_1297 entity = null;
                for (class_1297 loadedEntity : client.field_1687.method_18112()) {
                    if (loadedEntity.method_5667().equals(event.getPokemonID())) {
                        entity = loadedEntity;
                        break;
                    }
                }

                // Handles both no match (entity still null) and a match that is not a Pokémon
                // entity.
                if (!(entity instanceof PokemonEntity pokemonEntity)) {
                    return;
                }

                class_2960 speciesId = pokemonEntity.getPokemon().getSpecies().getResourceIdentifier();
                // A species without a resource identifier gets no extra option.
                if (speciesId == null) {
                    return;
                }
                String species = speciesId.toString();

                // The Lootoad and Selyn checks are exclusive; the early return after adding the
                // Lootoad option ends the handler.
                if (LOOTOAD_SPECIES_ID.equalsIgnoreCase(species)) {
                    InteractWheelOption option = new InteractWheelOption(
                            LOOTOAD_INVENTORY_WHEEL_ICON,
                            null,
                            true,
                            class_2561.method_43471("container.faismythicalmonstrosities.lootoad_inventory").getString(),
                            () -> new org.joml.Vector3f(1.0f, 1.0f, 1.0f),
                            () -> {
                                if (client.field_1724 != null && client.field_1724.field_3944 != null) {
                                    client.field_1724.field_3944.method_45730("lootoad satchel");
                                }
                                return kotlin.Unit.INSTANCE;
                            }
                    );
                    // The option goes into the wheel's SOUTH slot; the Selyn option uses the same
                    // slot.
                    event.addOption(Orientation.SOUTH, option);
                    return;
                }

                if (SELYN_SPECIES_ID.equalsIgnoreCase(species)) {
                    InteractWheelOption option = new InteractWheelOption(
                            SELYN_LUNAR_WHEEL_ICON,
                            null,
                            true,
                            class_2561.method_43471("interaction.faismythicalmonstrosities.selyn_lunar_activate").getString(),
                            () -> new org.joml.Vector3f(0.7f, 0.85f, 1.0f),
                            () -> {
                                if (client.field_1724 != null && client.field_1724.field_3944 != null) {
                                    // Unlike the Lootoad action, this clears the current screen by
                                    // passing null before sending "selyn lunar".
                                    client.method_1507(null);
                                    client.field_1724.field_3944.method_45730("selyn lunar");
                                }
                                return kotlin.Unit.INSTANCE;
                            }
                    );
                    event.addOption(Orientation.SOUTH, option);
                }
            });

            // Register the extra myth ball models.
            ModelLoadingPlugin.register(pluginContext -> {
                // These three model ids are added only inside the Cobblemon branch, so without
                // Cobblemon they are never requested.
                pluginContext.addModels(
                        class_2960.method_60655("faismythicalmonstrosities", "item/myth_ball_model"),
                        class_2960.method_60655("faismythicalmonstrosities", "item/myth_ball_model_sinytra"),
                        class_2960.method_60655("faismythicalmonstrosities", "item/myth_ball_model_sinytra_3d")
                );
            });
        }

        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            // method_1521 is called only when no future is held yet or the held one has finished,
            // so a call still in progress is not started again.
            if (initialResourceReload == null || initialResourceReload.isDone()) {
                initialResourceReload = client.method_1521();
            }

            // Only the log level and message differ between the two branches; nothing else here
            // depends on the verification result.
            if (FirmanentShardFullbrightStatus.isTransformVerified()) {
                FaisMythicalMonstrosities.LOGGER.info("Firmanent shard fullbright hook active (ModifyArg transform verified; safe fallback remains available).");
            } else {
                FaisMythicalMonstrosities.LOGGER.warn("Firmanent shard fullbright hook inactive (transform not detected); using safe fallback with normal item lighting.");
            }
        });

        // Lunar overlay HUD
        HudRenderCallback.EVENT.register(MythicalMonstrositiesClient::renderLunarEventOverlay);
        // Registered after the lunar overlay, so within the same event phase it is invoked after
        // the overlay.
        HudRenderCallback.EVENT.register(BloodGemstoneClientEffects::renderHud);

        ClientPlayNetworking.registerGlobalReceiver(LunarEventNetworking.LunarEventPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                // The id is resolved with LunarEvent.fromId and stored with the active flag, end
                // tick and duration in a single setActive call, which the HUD overlay then reads
                // for intensity and the countdown.
                LunarEvent event = LunarEvent.fromId(payload.eventId());
                LunarEventClientState.setActive(payload.active(), event, payload.endTick(), payload.durationTicks());
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(BloodGemstoneNetworking.BloodGemstoneUsePayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                // A payload that arrives with no client world is dropped.
                if (context.client().field_1687 == null) {
                    return;
                }
                // The entity is looked up by its numeric id; the effect starts only if it is a
                // class_742 instance, so an unknown or different entity is ignored.
                class_1297 entity = context.client().field_1687.method_8469(payload.entityId());
                if (entity instanceof class_742 player) {
                    BloodGemstoneClientEffects.start(player);
                }
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(BloodsplitterNetworking.FaceStolenPayload.ID, (payload, context) -> {
            // Marks are keyed by both UUIDs and are wiped only by clearBloodsplitterFaces on
            // disconnect.
            context.client().execute(() -> PlayerSkinTextureUtil.markBloodsplitterFace(
                    payload.bloodsplitterUuid(),
                    payload.playerUuid()
            ));
        });

        ClientPlayNetworking.registerGlobalReceiver(LootoadBagSyncNetworking.LootoadBagInventoryPayload.ID, (payload, context) -> {
            context.client().execute(() -> {
                if (context.client().field_1687 == null) {
                    return;
                }
                // The cache entry needs the world's method_30349 value alongside the NBT, which is
                // why a payload without a world is discarded.
                LootoadBagRenderCache.put(payload.lootoadUuid(), payload.inventoryNbt(), context.client().field_1687.method_30349());
            });
        });

        ClientPlayConnectionEvents.INIT.register((handler, client) -> {
            // Runs before JOIN, so stale lunar state, gemstone effects and bag cache from a
            // previous session are gone before new payloads arrive; the bag cache is cleared here
            // but not on disconnect.
            LunarEventClientState.setActive(false, null, 0L, 0L);
            BloodGemstoneClientEffects.clear();
            LootoadBagRenderCache.clear();
        });

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // INIT has just reset the lunar state, so the client asks the server to resend it
            // rather than waiting for the next change.
            LunarEventNetworking.requestSyncFromClient();
            BloodGemstoneClientEffects.clear();
        });

        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Disconnect clears the lunar state, afterimages, stolen faces and gemstone effects;
            // the afterimage tracker and face marks are cleared only here.
            LunarEventClientState.setActive(false, null, 0L, 0L);
            UmbralFlurryAfterimageTracker.clear();
            PlayerSkinTextureUtil.clearBloodsplitterFaces();
            BloodGemstoneClientEffects.clear();
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Without a player there is no handler to send through, so key presses are not polled
            // on this tick.
            if (client == null || client.field_1724 == null) {
                return;
            }

            // Loops while method_1436 returns true, sending one "lootoad satchel" command per
            // iteration, the same text the Lootoad wheel action sends.
            while (OPEN_LOOTOAD_SATCHEL_KEY.method_1436()) {
                client.field_1724.field_3944.method_45730("lootoad satchel");
            }
        });

        // Each updater is called at the end of every client tick in the order registered here.
        ClientTickEvents.END_CLIENT_TICK.register(UmbralFlurryAfterimageTracker::tick);
        ClientTickEvents.END_CLIENT_TICK.register(BloodGemstoneClientEffects::tick);
        ClientTickEvents.END_CLIENT_TICK.register(BloodMoonClientEffects::tick);
        ClientTickEvents.END_CLIENT_TICK.register(LunarEventClientEffects::tick);

        // Entity renderer registration
        EntityRendererRegistry.register(ModEntities.HARPY_FEATHER_PROJECTILE, HarpyFeatherProjectileRenderer::new);
        EntityRendererRegistry.register(ModEntities.LOOTOAD_FISHING_BOBBER, LootoadFishingBobberRenderer::new);
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((entityType, entityRenderer, registrationHelper, context) -> {
            // Only renderers that are class_1007 instances receive the face feature; every other
            // living-entity renderer is left unchanged.
            if (entityRenderer instanceof class_1007 playerRenderer) {
                registrationHelper.register(new BloodGemstoneFaceFeatureRenderer(playerRenderer));
            }
        });

        // Block entity renderer registration
        class_5616.method_32144(ModBlockEntities.STARDAIS, StardaisBlockEntityRenderer::new);
        // Renderer factories are bound to the two block entity types; each factory is invoked with
        // a context when renderers are created.
        class_5616.method_32144(ModBlockEntities.MAGILILY, MagililyBlockEntityRenderer::new);

        // Item renderer registration (for inventory display)
        StardaisItemRenderer stardaisItemRenderer = new StardaisItemRenderer();
        // One StardaisItemRenderer instance is shared by the three Stardais block items.
        BuiltinItemRendererRegistry.INSTANCE.register(
                ModBlocks.STARDAIS_AURELIA.method_8389(),
                stardaisItemRenderer);
        BuiltinItemRendererRegistry.INSTANCE.register(
                ModBlocks.STARDAIS_LUMINARA.method_8389(),
                stardaisItemRenderer);
        BuiltinItemRendererRegistry.INSTANCE.register(
                ModBlocks.STARDAIS_NOCTURNA.method_8389(),
                stardaisItemRenderer);

        // Item model predicates for the harpy lyre
        registerLyrePlayPredicates();
	}

    /**
     * Registers two model predicates on the harpy lyre that item model overrides can select on:
     * lyre_playing is 0 or 1, and lyre_phase steps in quarters.
     */
    private static void registerLyrePlayPredicates() {
        class_5272.method_27879(
                ModItems.HARPY_LYRE,
                class_2960.method_60655(FaisMythicalMonstrosities.MOD_ID, "lyre_playing"),
                (stack, level, entity, seed) -> {
                    // Returns 0 when there is no holding entity or it is not using an item.
                    if (entity == null || !entity.method_6115()) {
                        return 0.0F;
                    }
                    // Compares by reference, so only the exact stack being used reports 1; an
                    // equal copy in the other hand reports 0.
                    return entity.method_6030() == stack ? 1.0F : 0.0F;
                }
        );
        class_5272.method_27879(
                ModItems.HARPY_LYRE,
                class_2960.method_60655(FaisMythicalMonstrosities.MOD_ID, "lyre_phase"),
                (stack, level, entity, seed) -> {
                    // Same guard as lyre_playing folded into one check, so an unused or different
                    // stack always shows phase 0.
                    if (entity == null || !entity.method_6115() || entity.method_6030() != stack) {
                        return 0.0F;
                    }
                    int duration = stack.method_7935(entity);
                    // Use is the stack's method_7935 value minus the entity's method_6014 counter;
                    // for example, 40 and 25 give use 15 and pct 0.375.
                    int use = stack.method_7935(entity) - entity.method_6014();
                    float pct = Math.min(1.0F, use / (float) duration);
                    // Continuing the example, 0.375 × 4 = 1.5 floors to phase 1, returning 0.25;
                    // the tiny epsilon keeps a product that lands just below a whole number, such
                    // as 2.99999, on the intended step, and Math.min caps the result at 4.
                    int phase = Math.min(4, (int)Math.floor((pct * 4.0F) + 0.0001F));
                    return phase / 4.0F; // 0.0, 0.25, 0.5, 0.75, 1.0
                }
        );
    }

    /**
     * Renders the lunar event HUD overlay while the event's visual intensity is above zero.
     */
    private static void renderLunarEventOverlay(class_332 context, class_9779 tickCounter) {
        var client = class_310.method_1551();
        // The overlay needs a client world for the time pulse, and it is skipped entirely when the
        // config disables it.
        if (client == null || client.field_1687 == null) return;
        if (!FaisMythicalMonstrositiesConfig.lunarEvents().hudOverlayEnabled) return;

        // Intensity is computed with the partial tick from method_60637(true), so fading stays
        // smooth between ticks.
        float intensity = LunarEventClientState.getVisualIntensity(tickCounter.method_60637(true));
        if (intensity <= 0f) return;
        var event = LunarEventClientState.getEvent();
        if (event == null) return;

        int w = context.method_51421();
        int h = context.method_51443();

        if (intensity > 0f) {
            // The tint's alpha scales with intensity up to 24; for example, intensity 0.5 gives
            // alpha 12. The event color's own alpha is masked off and replaced by this value.
            int bgAlpha = Math.min(255, Math.round(24 * intensity)); // faint uniform tint
            int overlayColor = (event.getOverlayColor() & 0x00FFFFFF);
            context.method_25294(0, 0, w, h, (bgAlpha << 24) | overlayColor);
        }

        class_327 textRenderer = client.field_1772;
        if (intensity <= 0f) return;

        class_2561 title = class_2561.method_43471(event.getHudTitleKey());
        class_2561 subtitle = class_2561.method_43471(event.getHudSubtitleKey());

        // Pulse effect based on world time (subtle)
        long worldTime = client.field_1687.method_8510();
        // Pulse swings between 0 and 1 on a sine of world time, with a period of about 75 ticks
        // (2π × 12).
        float pulse = (float)(Math.sin(worldTime / 12.0) * 0.5 + 0.5);

        int textAlpha = 255; // keep text fully legible even when overlay is faint
        int outlineAlpha = 136; // legible without harsh edges

        int titleBase = event.getTitleColor();
        float titlePulse = 0.85f + 0.15f * pulse;
        // Each channel is scaled by 0.85 to 1.0; for example, a red channel of 200 at pulse 0
        // becomes 170. The min keeps results within a byte.
        int tr = Math.min(255, Math.round(((titleBase >> 16) & 0xFF) * titlePulse));
        int tg = Math.min(255, Math.round(((titleBase >> 8) & 0xFF) * titlePulse));
        int tb = Math.min(255, Math.round((titleBase & 0xFF) * titlePulse));
        int mainColor = (textAlpha << 24) | (tr << 16) | (tg << 8) | tb;
        // Alpha 136 over zero RGB gives a translucent black outline.
        int outlineColor = (outlineAlpha << 24); // black-ish

        // Title (bold), centered
        class_2561 titleBold = title.method_27661().method_27692(class_124.field_1067);
        int titleWidth = textRenderer.method_27525(titleBold);
        int padding = 10;
        int titleY = 10;
        // Centered with integer division, so an odd leftover width shifts the title one pixel
        // left.
        int titleX = (w - titleWidth) / 2;

        // Outline (thin)
        context.method_51439(textRenderer, titleBold, titleX + 1, titleY, outlineColor, false);
        context.method_51439(textRenderer, titleBold, titleX - 1, titleY, outlineColor, false);
        context.method_51439(textRenderer, titleBold, titleX, titleY + 1, outlineColor, false);
        context.method_51439(textRenderer, titleBold, titleX, titleY - 1, outlineColor, false);

        // Main title
        context.method_51439(textRenderer, titleBold, titleX, titleY, mainColor, false);

        // Subtitle (scaled ~0.75)
        int subtitleBase = event.getSubtitleColor();
        float subtitlePulse = 0.90f + 0.10f * pulse;
        // Same scaling as the title but gentler, 0.90 to 1.0, so the subtitle pulses less.
        int sr = Math.min(255, Math.round(((subtitleBase >> 16) & 0xFF) * subtitlePulse));
        int sg = Math.min(255, Math.round(((subtitleBase >> 8) & 0xFF) * subtitlePulse));
        int sb = Math.min(255, Math.round((subtitleBase & 0xFF) * subtitlePulse));
        int subtitleColor = (textAlpha << 24) | (sr << 16) | (sg << 8) | sb;

        float subtitleScale = 0.75f;
        int rawSubtitleWidth = textRenderer.method_27525(subtitle);
        // Width is scaled by hand because the text is drawn under a 0.75 matrix scale and the
        // centering is done in unscaled screen pixels.
        int scaledSubtitleWidth = (int)(rawSubtitleWidth * subtitleScale);
        int subtitleX = (w - scaledSubtitleWidth) / 2;
        // The subtitle starts 14 pixels below the title's top edge.
        int subtitleY = titleY + 14;

        // Draw scaled subtitle
        context.method_51448().method_22903();
        context.method_51448().method_46416(subtitleX, subtitleY, 0.0F);
        context.method_51448().method_22905(subtitleScale, subtitleScale, 1.0f);
        context.method_27535(textRenderer, subtitle, 0, 0, subtitleColor);
        context.method_51448().method_22909();

        // Countdown timer, top-right area
        String timerStr = null;
        // The countdown appears only while the event is active; a fading overlay after the event
        // ends shows the title without a timer.
        if (LunarEventClientState.isActive()) {
            long remainingTicks = LunarEventClientState.getRemainingTicks();
            // Converts at 20 ticks per second; for example, 1250 ticks gives 62 seconds, shown as
            // "1:02". A negative remainder is clamped to "0:00".
            int totalSeconds = (int)(remainingTicks / 20L);
            if (totalSeconds < 0) totalSeconds = 0;
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            timerStr = String.format("%d:%02d", minutes, seconds);
        }

        float timerScale = 0.75f;
        if (timerStr != null) {
            int rawTimerWidth = textRenderer.method_1727(timerStr);
            int scaledTimerWidth = (int)(rawTimerWidth * timerScale);
            // Right-aligned so the scaled text ends 10 pixels from the right edge; the y offset of
            // 10 matches the title row.
            int timerX = w - padding - scaledTimerWidth;
            int timerY = 10;
            // Light gray
            int timerColor = (textAlpha << 24) | 0x00E0E0E0;
            // Same push, translate, scale and pop sequence as the subtitle, so the timer's scale
            // does not leak into other rendering.
            context.method_51448().method_22903();
            context.method_51448().method_46416(timerX, timerY, 0.0F);
            context.method_51448().method_22905(timerScale, timerScale, 1.0f);
            context.method_25303(textRenderer, timerStr, 0, 0, timerColor);
            context.method_51448().method_22909();
        }
    }

}
