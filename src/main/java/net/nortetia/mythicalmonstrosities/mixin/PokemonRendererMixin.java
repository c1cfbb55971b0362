/*
 * Adds client-side effects that run after the normal PokemonRenderer render: a pulsing, enlarged
 * aura shell and glowing eye quads for blood moon minibosses, dark trailing afterimages for
 * tracked Umbral Flurry entities, inventory items drawn inside a Lootoad's bag, and a per-entity
 * texture for the bloodsplitter species. The aura and the afterimages draw the entity again by
 * calling render on the same renderer, and that nested call fires every TAIL hook here once more.
 * Two static flags mark these nested passes, and each TAIL hook returns early while either flag is
 * set. While the aura pass runs, the name tag is also suppressed. The afterimage pass briefly
 * rewinds the client delegate's animation clock and restores it in a finally block.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.client.render.MatrixWrapper;
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonMinibossMarker;
import net.nortetia.mythicalmonstrosities.client.render.BloodMoonMinibossAuraRenderState;
import net.nortetia.mythicalmonstrosities.cobblemon.LootoadInventoryStorage;
import net.nortetia.mythicalmonstrosities.cobblemon.client.LootoadBagRenderCache;
import net.nortetia.mythicalmonstrosities.cobblemon.client.UmbralFlurryAfterimageTracker;
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.nortetia.mythicalmonstrosities.util.PlayerSkinTextureUtil;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2371;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Client-only mixin. The two re-entry flags below are static, so every PokemonRenderer instance
 * shares them.
 */
@Environment(EnvType.CLIENT)
@Mixin(PokemonRenderer.class)
public abstract class PokemonRendererMixin {

    /**
     * Base texture handed to the head-skin utility when the original getTextureLocation returns
     * null for a bloodsplitter.
     */
    private static final class_2960 BLOODSPLITTER_FALLBACK_TEXTURE =
            new class_2960("cobblemon", "textures/pokemon/bloodsplitter/bloodsplitter.png");

    /**
     * Lateral distance of the first afterimage. The second uses twice this value, and
     * renderAfterimage compares sideOffset against it to choose the longer animation delay.
     */
    private static final float AFTERIMAGE_SIDE_OFFSET = 1.35f;
    /**
     * Packed light value passed to both nested afterimage renders in place of the entity's real
     * light.
     */
    private static final int AFTERIMAGE_LIGHT = 0;

    /**
     * Added to the afterimage age when choosing a history snapshot. It is also the base of the
     * animation rewind: 8 + 2 = 10 ticks for the first image and 8 + 12 = 20 for the second.
     */
    private static final int AFTERIMAGE_ANIMATION_LAG_TICKS = 8;
    /**
     * Half-width of the eye glow quads. The crossing quad uses 72% of it, about 0.0864.
     */
    private static final float MINIBOSS_EYE_GLOW_SIZE = 0.12F;
    /**
     * Multiplier on entity age plus tickDelta that sets how fast the aura pulse phase advances.
     */
    private static final float MINIBOSS_MODEL_AURA_PULSE_SPEED = 0.045F;

    /**
     * Species identifier path that marks an entity as a Lootoad.
     */
    private static final String LOOTOAD_SPECIES_PATH = "lootoad";
    /**
     * Bone name checked by both the anchor search and the per-slot locator search.
     */
    private static final String LOOTOAD_BAG_LOCATOR_BONE = "locator_bag_items";
    /**
     * Inventory slot i is matched to the locator name at index i. The array length of 9 also caps
     * how many items either bag path draws.
     */
    private static final String[] LOOTOAD_BAG_ITEM_LOCATORS = {
            "bag_item",
            "bag_item2",
            "bag_item3",
            "bag_item4",
            "bag_item5",
            "bag_item6",
            "bag_item7",
            "bag_item8",
            "bag_item9"
    };
    /**
     * Display transform used for every bag item, on both the locator path and the grid path.
     */
    private static final class_811 LOOTOAD_BAG_ITEM_TRANSFORM_MODE = class_811.field_4320;
    /**
     * Item scale on the locator path. The fallback grid uses 0.42 instead.
     */
    private static final float LOOTOAD_BAG_ITEM_RENDER_SCALE = 0.62F;
    /**
     * Per-slot offsets in model pixels, used only when a slot's own locator is missing but a bag
     * anchor exists. They form three rows of three with y values -0.08, -0.02 and 0.04 and a small
     * step in z.
     */
    private static final float[][] LOOTOAD_BAG_FALLBACK_SLOT_OFFSETS = {
            { -0.18F, -0.08F, 0.03F }, { -0.05F, -0.08F, 0.03F }, { 0.08F, -0.08F, 0.03F },
            { -0.15F, -0.02F, 0.01F }, { -0.02F, -0.02F, 0.01F }, { 0.11F, -0.02F, 0.01F },
            { -0.12F, 0.04F, -0.01F }, { 0.01F, 0.04F, -0.01F }, { 0.14F, 0.04F, -0.01F }
    };
    /**
     * True only while renderAfterimage is inside its nested render calls.
     */
    private static boolean fai$renderingAfterimage = false;
    /**
     * True only while the aura hook is inside its nested render call. It also makes the name tag
     * hook return false.
     */
    private static boolean fai$renderingMinibossModelAura = false;

    /**
     * Draws the whole entity a second time, enlarged and tinted with the aura colour, after the
     * normal pass. It runs only when the config enables it and the miniboss marker approves this
     * entity.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void fai$renderBloodMoonMinibossModelAura(
            PokemonEntity pokemonEntity,
            float entityYaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        // The nested render below fires this same TAIL hook again, so this flag check is what
        // stops infinite recursion.
        if (fai$renderingAfterimage || fai$renderingMinibossModelAura || pokemonEntity == null) {
            return;
        }

        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        if (!cfg.minibossModelAuraEnabled || !BloodMoonMinibossMarker.shouldRenderMinibossModelAura(pokemonEntity)) {
            return;
        }

        // Invalid colour strings fall back to 0xFF1515 inside parseMinibossEyeColor.
        int color = parseMinibossEyeColor(cfg.minibossModelAuraColor);
        // Offsetting and halving the periodic term keeps pulse within 0..1 when that term is
        // within -1..1. Adding tickDelta keeps the pulse moving smoothly between ticks.
        float pulse = 0.5F + 0.5F * class_3532.method_15374((pokemonEntity.field_6012 + tickDelta) * MINIBOSS_MODEL_AURA_PULSE_SPEED);
        // The pulse swings alpha between 72% and 100% of the configured value. For example, a
        // configured 0.5 gives 0.36 at pulse 0 and 0.5 at pulse 1, and the result is clamped to
        // 0..1.
        float alpha = class_3532.method_15363(cfg.minibossModelAuraAlpha * (0.72F + 0.28F * pulse), 0.0F, 1.0F);
        // A configured alpha of zero or below skips the pass, along with all the GL state changes.
        if (alpha <= 0.0F) {
            return;
        }

        // Packs the pulsed alpha into the top byte of the RGB colour that the aura state receives.
        int auraColor = toArgbColor(color, alpha);
        // The pulsed scale is clamped to 1.0..1.35. For example, base 1.08 plus pulse scale 0.1 at
        // pulse 1 gives 1.18.
        float scale = class_3532.method_15363(cfg.minibossModelAuraScale + cfg.minibossModelAuraPulseScale * pulse, 1.0F, 1.35F);
        // Pivot height for scaling; the existing comment below treats it as the model's vertical
        // centre.
        float centerY = pokemonEntity.method_17682() * 0.5F;

        // The current GL state is captured here so the finally block can restore each setting
        // exactly, instead of forcing it on or off.
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cullWasEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        int previousCullFace = GL11.glGetInteger(GL11.GL_CULL_FACE_MODE);
        // The array is cloned so that the saved colour stays separate from the array that
        // getShaderColor returned.
        float[] previousShaderColor = RenderSystem.getShaderColor().clone();

        // Scale the model around its vertical center so the aura shell surrounds it evenly
        matrices.method_22903();
        matrices.method_46416(0.0F, centerY, 0.0F);
        matrices.method_22905(scale, scale, scale);
        matrices.method_46416(0.0F, -centerY, 0.0F);

        // Culling front faces leaves only the inner side of the enlarged shell visible
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        GL11.glCullFace(GL11.GL_FRONT);
        // With depth writes off, the translucent shell does not write depth values that could hide
        // geometry drawn after it.
        RenderSystem.depthMask(false);
        // The shader colour is reset to white so that leftover tint from earlier draws does not
        // mix into the aura colour.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);

        // The flag must be set before the nested render so that the TAIL hooks and the name tag
        // hook see it.
        fai$renderingMinibossModelAura = true;
        BloodMoonMinibossAuraRenderState.beginModelAura(auraColor);
        try {
            ((PokemonRenderer) (Object) this).render(
                    pokemonEntity,
                    entityYaw,
                    tickDelta,
                    matrices,
                    vertexConsumers,
                    light
            );
        } finally {
            // The finally block restores the aura state, flag, shader colour, depth mask, cull
            // face, cull toggle, blend toggle and pose, even if the nested render throws.
            BloodMoonMinibossAuraRenderState.endModelAura();
            fai$renderingMinibossModelAura = false;
            RenderSystem.setShaderColor(
                    previousShaderColor[0],
                    previousShaderColor[1],
                    previousShaderColor[2],
                    previousShaderColor[3]
            );
            RenderSystem.depthMask(depthMask);
            GL11.glCullFace(previousCullFace);
            if (cullWasEnabled) {
                RenderSystem.enableCull();
            } else {
                RenderSystem.disableCull();
            }
            if (blendWasEnabled) {
                RenderSystem.enableBlend();
            } else {
                RenderSystem.disableBlend();
            }
            // Pops the pose that was pushed before scaling, leaving the caller's stack unchanged.
            matrices.method_22909();
        }
    }

    /**
     * Hides the name only during the nested aura pass. At all other times the original method
     * decides.
     */
    @Inject(method = "shouldShowName(Lcom/cobblemon/mod/common/entity/pokemon/PokemonEntity;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void fai$hideNameDuringMinibossModelAura(PokemonEntity pokemonEntity, CallbackInfoReturnable<Boolean> cir) {
        if (fai$renderingMinibossModelAura) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Replaces the texture of bloodsplitter entities with one built by PlayerSkinTextureUtil from
     * this entity and a base texture.
     */
    @Inject(method = "getTextureLocation", at = @At("RETURN"), cancellable = true)
    private void fai$dynamicHeadSkin(PokemonEntity pokemonEntity, CallbackInfoReturnable<class_2960> cir) {
        Pokemon pokemon = pokemonEntity.getPokemon();
        if (pokemon == null) {
            return;
        }

        Species species = pokemon.getSpecies();
        if (species == null) {
            return;
        }

        // Only an identifier path exactly equal to "bloodsplitter" matches; other species keep the
        // original texture.
        if (!"bloodsplitter".equals(species.getResourceIdentifier().method_12832())) {
            return;
        }

        // The texture the original method returned becomes the base, and the class fallback is
        // used when that value is null.
        class_2960 baseTexture = cir.getReturnValue();
        if (baseTexture == null) {
            baseTexture = BLOODSPLITTER_FALLBACK_TEXTURE;
        }

        cir.setReturnValue(
                PlayerSkinTextureUtil.getBloodsplitterPlayerHeadTexture(
                        pokemonEntity,
                        baseTexture
                )
        );
        // Cancelling after setting the return value makes the replaced texture the final result.
        cir.cancel();
    }

    /**
     * Draws up to two delayed, darkened copies of the entity while UmbralFlurryAfterimageTracker
     * holds state for it.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void fai$renderUmbralFlurryAfterimages(
            PokemonEntity pokemonEntity,
            float entityYaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        // The afterimage pass renders the entity again and fires this hook too, so both re-entry
        // flags are checked.
        if (fai$renderingAfterimage || fai$renderingMinibossModelAura) {
            return;
        }

        if (pokemonEntity == null) {
            return;
        }

        // State is looked up by the entity's method_5667 value. A null result means this entity
        // has nothing to draw.
        UmbralFlurryAfterimageTracker.AfterimageState state =
                UmbralFlurryAfterimageTracker.getState(pokemonEntity.method_5667());
        if (state == null) {
            return;
        }

        // Age in fractional ticks, so the fades advance between ticks.
        float age = state.getAge() + tickDelta;
        float attackDurationTicks = 65.834f;
        // The first image starts at 40% of 65.834, about 26.33 ticks. The second starts 10 ticks
        // later, at about 36.33.
        float firstSpawnDelayTicks = attackDurationTicks * 0.40F;
        float secondSpawnDelayTicks = firstSpawnDelayTicks + 10.0F;
        // Each image fades over its own 60-tick life. At age 56.33 the first image is 30 ticks
        // into its life, t = 0.5, so getAfterimageAlpha gives 1 and the result is 0.75.
        float alpha1 = getAfterimageAlpha(age - firstSpawnDelayTicks) * 0.75f;
        float alpha2 = getAfterimageAlpha(age - secondSpawnDelayTicks) * 0.9f;
        // When neither image is visible, the hook returns before touching blend state.
        if (alpha1 <= 0.0f && alpha2 <= 0.0f) {
            return;
        }

        // Blending is enabled once for both images. Afterwards it is disabled and the shader
        // colour is set back to white.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        if (alpha1 > 0.0f) {
            renderAfterimage(
                    pokemonEntity,
                    state,
                    age - firstSpawnDelayTicks,
                    alpha1,
                    AFTERIMAGE_SIDE_OFFSET,
                    tickDelta,
                    matrices,
                    vertexConsumers
            );
        }

        if (alpha2 > 0.0f) {
            // The second image is placed twice as far to the side. Its larger offset also selects
            // the 20-tick animation delay inside renderAfterimage.
            renderAfterimage(
                    pokemonEntity,
                    state,
                    age - secondSpawnDelayTicks,
                    alpha2,
                    AFTERIMAGE_SIDE_OFFSET * 2.0f,
                    tickDelta,
                    matrices,
                    vertexConsumers
            );
        }

        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Draws small glowing cross-shaped quads at each eye-like locator of a blood moon miniboss.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void fai$renderBloodMoonMinibossEyeGlowLocators(
            PokemonEntity pokemonEntity,
            float entityYaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        if (fai$renderingAfterimage || fai$renderingMinibossModelAura || pokemonEntity == null) {
            return;
        }
        // Locator matrices come only from a PokemonClientDelegate, so any other delegate skips the
        // glow.
        if (!(pokemonEntity.getDelegate() instanceof PokemonClientDelegate delegate)) {
            return;
        }

        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        if (!cfg.minibossRedEyesEnabled || !BloodMoonMinibossMarker.shouldRenderMinibossRedEyes(pokemonEntity)) {
            return;
        }

        // Map from locator names to their current matrices. Only keys that pass
        // isMinibossEyeLocator are used.
        Map<String, MatrixWrapper> locators = delegate.getLocatorStates();
        if (locators == null || locators.isEmpty()) {
            return;
        }

        int color = parseMinibossEyeColor(cfg.minibossRedEyeColor);
        // Splits the 24-bit colour into float channels from 0 to 1. For example, 0xFF1515 gives
        // red 1.0 and green and blue about 0.082.
        float red = ((color >> 16) & 0xFF) / 255.0F;
        float green = ((color >> 8) & 0xFF) / 255.0F;
        float blue = (color & 0xFF) / 255.0F;

        // A single buffer is fetched and shared by every quad in the loop.
        class_4588 buffer = vertexConsumers.getBuffer(class_1921.method_23593());
        for (Map.Entry<String, MatrixWrapper> entry : locators.entrySet()) {
            if (!isMinibossEyeLocator(entry.getKey()) || entry.getValue() == null) {
                continue;
            }

            matrices.method_22903();
            // The pose matrix is multiplied in place by a copy of the locator matrix, which puts
            // the quad's origin at that locator.
            matrices.method_23760().method_23761().mul(new Matrix4f(entry.getValue().getMatrix()));
            drawMinibossEyeGlow(buffer, matrices.method_23760().method_23761(), MINIBOSS_EYE_GLOW_SIZE, red, green, blue);
            matrices.method_22909();
        }
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void fai$renderLootoadBagItems(
            PokemonEntity pokemonEntity,
            float entityYaw,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light,
            CallbackInfo ci
    ) {
        if (fai$renderingAfterimage || fai$renderingMinibossModelAura || pokemonEntity == null || pokemonEntity.getPokemon() == null) {
            return;
        }

        // The species path check happens before any locator or inventory work.
        if (!LOOTOAD_SPECIES_PATH.equals(pokemonEntity.getPokemon().getSpecies().getResourceIdentifier().method_12832())) {
            return;
        }

        // Bag locators come from the client delegate, so any other delegate draws nothing.
        if (!(pokemonEntity.getDelegate() instanceof PokemonClientDelegate delegate)) {
            return;
        }

        class_1937 world = pokemonEntity.method_37908();
        if (world == null) {
            return;
        }
        // Cached stacks are used when present. Otherwise the inventory is read from the Pokemon's
        // stored data on every frame.
        class_2371<class_1799> cachedStacks = LootoadBagRenderCache.get(pokemonEntity.method_5667());
        class_2371<class_1799> stacks = cachedStacks != null
                ? cachedStacks
                : LootoadInventoryStorage.read(pokemonEntity.getPokemon(), world.method_30349());
        // An empty bag skips both the locator path and the grid path.
        if (LootoadInventoryStorage.occupiedSlotCount(stacks) == 0) {
            return;
        }

        // An empty result means no slot found its own locator and no bag anchor exists, so the
        // items are drawn in the fallback grid instead.
        List<LootoadLocatorItem> itemsToRender = collectLootoadBagItems(delegate.getLocatorStates(), stacks);
        if (itemsToRender.isEmpty()) {
            renderLootoadBagItemsFallbackGrid(pokemonEntity, stacks, tickDelta, matrices, vertexConsumers, light);
            return;
        }

        matrices.method_22903();
        class_918 itemRenderer = class_310.method_1551().method_1480();
        // Each item's render seed is this value plus the item's index in the list.
        int seed = pokemonEntity.method_5628();
        for (int i = 0; i < itemsToRender.size(); i++) {
            LootoadLocatorItem locatorItem = itemsToRender.get(i);
            matrices.method_22903();
            Matrix4f locatorMatrix = new Matrix4f(locatorItem.locator().getMatrix());
            class_4587.class_4665 entry = matrices.method_23760();
            entry.method_23761().mul(locatorMatrix);
            // Normals are transformed by the inverse transpose of the locator's 3x3 part, which
            // keeps them perpendicular under non-uniform scale.
            Matrix3f normalMatrix = new Matrix3f(locatorMatrix).invert().transpose();
            entry.method_23762().mul(normalMatrix);
            // Only items placed on the shared anchor are shifted. Slot 0, for example, moves by
            // (-0.01125, -0.005, 0.001875) blocks.
            if (locatorItem.usesFallbackOffset()) {
                // Offsets are in model pixels (1/16 block)
                matrices.method_46416(
                        locatorItem.offsetX() * 0.0625F,
                        locatorItem.offsetY() * 0.0625F,
                        locatorItem.offsetZ() * 0.0625F
                );
            }

            // These fixed rotations, the small pull along z and the scale are applied in order,
            // each in the frame produced by the step before it, to seat the item in the bag.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-90.0F));
            matrices.method_22907(class_7833.field_40718.rotationDegrees(90.0F));
            matrices.method_46416(0.0F, 0.0F, -0.045F);
            matrices.method_22905(LOOTOAD_BAG_ITEM_RENDER_SCALE, LOOTOAD_BAG_ITEM_RENDER_SCALE, LOOTOAD_BAG_ITEM_RENDER_SCALE);
            itemRenderer.method_23178(
                    locatorItem.stack(),
                    LOOTOAD_BAG_ITEM_TRANSFORM_MODE,
                    light,
                    class_4608.field_21444,
                    matrices,
                    vertexConsumers,
                    world,
                    seed + i
            );
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /**
     * Draws up to nine items in a 3x3 grid placed relative to the body rotation, used when no bag
     * locator was found.
     */
    private void renderLootoadBagItemsFallbackGrid(
            PokemonEntity pokemonEntity,
            List<class_1799> stacks,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers,
            int light
    ) {
        class_1937 world = pokemonEntity.method_37908();
        // A null world or an empty stack list ends the call before anything is pushed onto the
        // pose stack.
        if (world == null || stacks == null || stacks.isEmpty()) {
            return;
        }

        // Copies the first non-empty stacks, at most nine of them. Empty slots are skipped, so the
        // remaining items close up in the grid.
        List<class_1799> visibleStacks = new ArrayList<>(LOOTOAD_BAG_ITEM_LOCATORS.length);
        for (class_1799 stack : stacks) {
            if (stack == null || stack.method_7960()) {
                continue;
            }

            visibleStacks.add(stack.method_7972());
            if (visibleStacks.size() >= LOOTOAD_BAG_ITEM_LOCATORS.length) {
                break;
            }
        }
        if (visibleStacks.isEmpty()) {
            return;
        }

        float bodyYaw = class_3532.method_16439(tickDelta, pokemonEntity.field_6220, pokemonEntity.field_6283);
        // The seed is multiplied by 37, so grid items get seeds different from those on the
        // locator path.
        int seed = pokemonEntity.method_5628() * 37;
        class_918 itemRenderer = class_310.method_1551().method_1480();
        matrices.method_22903();
        matrices.method_46416(0.0F, 0.82F, 0.0F);
        // The grid is turned by 180 minus bodyYaw around the axis first, then pushed slightly up
        // and back.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
        matrices.method_46416(0.0F, 0.02F, -0.22F);

        // Lay the items out in a 3x3 grid
        for (int i = 0; i < visibleStacks.size(); i++) {
            // Items fill the grid row by row from the top. Item 0 sits at (-0.118, 0.098), item 4
            // at the centre, and item 8 at (0.118, -0.098).
            int col = i % 3;
            int row = i / 3;
            matrices.method_22903();
            matrices.method_46416((col - 1) * 0.118F, (1 - row) * 0.098F, 0.015F);
            matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0F));
            matrices.method_22905(0.42F, 0.42F, 0.42F);
            itemRenderer.method_23178(
                    visibleStacks.get(i),
                    LOOTOAD_BAG_ITEM_TRANSFORM_MODE,
                    light,
                    class_4608.field_21444,
                    matrices,
                    vertexConsumers,
                    world,
                    seed + i
            );
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /**
     * Pairs slot i with locator name i for i below min(9, stacks.size()). Empty slots are skipped,
     * and a slot with neither its own locator nor an anchor is dropped.
     */
    private static List<LootoadLocatorItem> collectLootoadBagItems(Map<String, MatrixWrapper> locatorStates, List<class_1799> stacks) {
        List<LootoadLocatorItem> items = new ArrayList<>(LOOTOAD_BAG_ITEM_LOCATORS.length);
        if (locatorStates == null || locatorStates.isEmpty() || stacks == null || stacks.isEmpty()) {
            return items;
        }

        // The anchor is looked up once, and only slots that lack their own locator use it.
        MatrixWrapper fallbackAnchor = findLootoadBagAnchorLocator(locatorStates);
        for (int i = 0; i < LOOTOAD_BAG_ITEM_LOCATORS.length && i < stacks.size(); i++) {
            class_1799 stack = stacks.get(i);
            if (stack == null || stack.method_7960()) {
                continue;
            }

            MatrixWrapper locator = findLootoadBagLocator(locatorStates, LOOTOAD_BAG_ITEM_LOCATORS[i]);
            if (locator != null) {
                // An item on its own locator is drawn at that locator with no offset.
                items.add(new LootoadLocatorItem(locator, stack.method_7972(), false, 0.0F, 0.0F, 0.0F));
            } else if (fallbackAnchor != null) {
                float[] offset = LOOTOAD_BAG_FALLBACK_SLOT_OFFSETS[i];
                items.add(new LootoadLocatorItem(fallbackAnchor, stack.method_7972(), true, offset[0], offset[1], offset[2]));
            }
        }
        return items;
    }

    /**
     * Finds a locator for the bag as a whole. Exact keys are tried first, in listed order. If none
     * match, the first key in the map's iteration order that passes the loose name filter is used.
     */
    private static MatrixWrapper findLootoadBagAnchorLocator(Map<String, MatrixWrapper> locatorStates) {
        if (locatorStates == null || locatorStates.isEmpty()) {
            return null;
        }

        String[] expectedKeys = {
                "bag_storage/locator_bag_items",
                "lootoad/torso/bag/bag_storage/locator_bag_items",
                "lootoad/torso/bag/bag_storage",
                "bag_storage",
                "lootoad/torso/bag",
                "bag",
                LOOTOAD_BAG_LOCATOR_BONE
        };
        // The first exact key present wins, so earlier keys in the array take priority.
        for (String key : expectedKeys) {
            MatrixWrapper exact = locatorStates.get(key);
            if (exact != null) {
                return exact;
            }
        }

        return locatorStates.entrySet().stream()
                .filter(entry -> {
                    String key = entry.getKey();
                    if (key == null || key.isBlank()) {
                        return false;
                    }

                    String normalized = key.toLowerCase(Locale.ROOT);
                    return (normalized.contains(LOOTOAD_BAG_LOCATOR_BONE)
                            || normalized.contains("bag_storage")
                            || normalized.endsWith("/bag")
                            || normalized.equals("bag"))
                            && !normalized.contains("bag_item");
                })
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(null);
    }

    /**
     * Finds the locator for one item slot. Exact key variants are tried first. If none match, keys
     * that pass isLootoadBagLocatorKey are ranked by score and the highest-scoring one is
     * returned.
     */
    private static MatrixWrapper findLootoadBagLocator(Map<String, MatrixWrapper> locatorStates, String locatorName) {
        if (locatorStates == null || locatorStates.isEmpty()) {
            return null;
        }

        // Covers the slash, dot, colon, underscore and no-separator forms of joining
        // locator_bag_items with the slot name, plus the bare name as the last resort.
        String[] expectedKeys = {
                "bag_storage/locator_bag_items/" + locatorName,
                "lootoad/torso/bag/bag_storage/locator_bag_items/" + locatorName,
                "lootoad/torso/bag/bag_storage/locator_bag_items." + locatorName,
                "locator_bag_items/" + locatorName,
                "locator_bag_items." + locatorName,
                "locator_bag_items:" + locatorName,
                "locator_bag_items_" + locatorName,
                "locator_bag_items" + locatorName,
                "bag_storage/" + locatorName,
                "lootoad/torso/bag/bag_storage/" + locatorName,
                locatorName
        };
        for (String key : expectedKeys) {
            MatrixWrapper exact = locatorStates.get(key);
            if (exact != null) {
                return exact;
            }
        }

        return locatorStates.entrySet().stream()
                .filter(entry -> isLootoadBagLocatorKey(entry.getKey(), locatorName))
                .sorted((left, right) -> scoreLootoadBagLocatorKey(right.getKey(), locatorName)
                        - scoreLootoadBagLocatorKey(left.getKey(), locatorName))
                .map(Map.Entry::getValue)
                .findFirst()
                .orElse(null);
    }

    private static boolean isLootoadBagLocatorKey(String key, String locatorName) {
        if (key == null || key.isBlank()) {
            return false;
        }

        String normalized = key.toLowerCase(Locale.ROOT);
        String normalizedLocator = locatorName.toLowerCase(Locale.ROOT);
        // The key must contain the slot name as a whole token and must also mention the bag bone,
        // bag_storage or a /bag/ segment.
        return containsLocatorToken(normalized, normalizedLocator)
                && (normalized.contains(LOOTOAD_BAG_LOCATOR_BONE)
                || normalized.contains("bag_storage")
                || normalized.contains("/bag/"));
    }

    // Matches the locator name only where it is not part of a longer alphanumeric token
    private static boolean containsLocatorToken(String normalizedKey, String normalizedLocator) {
        int start = normalizedKey.indexOf(normalizedLocator);
        while (start >= 0) {
            int end = start + normalizedLocator.length();
            // Underscores and slashes count as boundaries. So "bag_item" matches in "x/bag_item"
            // but not inside "bag_item2", because the next character is the digit 2.
            boolean boundaryBefore = start == 0 || !Character.isLetterOrDigit(normalizedKey.charAt(start - 1));
            boolean boundaryAfter = end == normalizedKey.length() || !Character.isLetterOrDigit(normalizedKey.charAt(end));
            if (boundaryBefore && boundaryAfter) {
                return true;
            }
            // The search restarts one character after the last match, so overlapping occurrences
            // are still checked.
            start = normalizedKey.indexOf(normalizedLocator, start + 1);
        }
        return false;
    }

    /**
     * Ranks fuzzy locator keys for findLootoadBagLocator. A key without any of these features
     * scores 0.
     */
    private static int scoreLootoadBagLocatorKey(String key, String locatorName) {
        if (key == null || key.isBlank()) {
            return 0;
        }

        String normalized = key.toLowerCase(Locale.ROOT);
        int score = 0;
        if (normalized.contains("bag_storage")) {
            score += 8;
        }
        String normalizedLocator = locatorName.toLowerCase(Locale.ROOT);
        if (normalized.contains("locator_bag_items/" + normalizedLocator)
                || normalized.contains("locator_bag_items." + normalizedLocator)) {
            score += 16;
        }
        if (normalized.startsWith("lootoad/")) {
            score += 4;
        }
        return score;
    }

    /**
     * A key that names an eyelid, eyelash or brow is rejected before the positive check. So
     * "left_eye" and "iris_r" pass, while "eyelid_l" and "eyebrow" do not.
     */
    private static boolean isMinibossEyeLocator(String key) {
        if (key == null || key.isBlank()) {
            return false;
        }

        String normalized = key.toLowerCase(Locale.ROOT);
        if (normalized.contains("eyelid") || normalized.contains("eyelash") || normalized.contains("brow")) {
            return false;
        }
        return normalized.contains("eye") || normalized.contains("pupil") || normalized.contains("iris");
    }

    /**
     * Trims the input, strips one leading '#', parses the rest as hex and keeps the low 24 bits.
     * For example, "#ff3300" gives 0xFF3300, while null, blank or non-hex input gives 0xFF1515.
     */
    private static int parseMinibossEyeColor(String raw) {
        String normalized = raw == null ? "" : raw.trim();
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        }
        try {
            // Eight-digit values above 7FFFFFFF overflow int parsing and fall back to the default
            // colour.
            return Integer.parseInt(normalized, 16) & 0xFFFFFF;
        } catch (NumberFormatException exception) {
            return 0xFF1515;
        }
    }

    private static int toArgbColor(int rgb, float alpha) {
        // Alpha is rounded to a byte and clamped. For example, 0.5 becomes 128, which is 0x80 in
        // the top byte.
        int alphaByte = class_3532.method_15340(Math.round(alpha * 255.0F), 0, 255);
        return (alphaByte << 24) | (rgb & 0xFFFFFF);
    }

    /**
     * Emits two four-vertex quads: one lying in the x/y plane at z = 0 and a smaller one in the
     * y/z plane at x = 0, crossing at the locator origin. Each vertex carries only a position and
     * a colour.
     */
    private static void drawMinibossEyeGlow(class_4588 buffer, Matrix4f matrix, float size, float red, float green, float blue) {
        float alpha = 0.82F;
        vertex(buffer, matrix, -size, -size, 0.0F, red, green, blue, alpha);
        vertex(buffer, matrix, size, -size, 0.0F, red, green, blue, alpha);
        vertex(buffer, matrix, size, size, 0.0F, red, green, blue, alpha);
        vertex(buffer, matrix, -size, size, 0.0F, red, green, blue, alpha);

        float crossSize = size * 0.72F;
        vertex(buffer, matrix, 0.0F, -crossSize, -crossSize, red, green, blue, alpha);
        vertex(buffer, matrix, 0.0F, crossSize, -crossSize, red, green, blue, alpha);
        vertex(buffer, matrix, 0.0F, crossSize, crossSize, red, green, blue, alpha);
        vertex(buffer, matrix, 0.0F, -crossSize, crossSize, red, green, blue, alpha);
    }

    /**
     * Writes one vertex's position through the matrix and then its colour.
     */
    private static void vertex(class_4588 buffer, Matrix4f matrix, float x, float y, float z, float red, float green, float blue, float alpha) {
        buffer.method_22918(matrix, x, y, z).method_22915(red, green, blue, alpha);
    }

    /**
     * A bag item to draw. The locator is either the slot's own or the shared anchor; the stack is
     * a copy; the offsets are in model pixels and apply only when usesFallbackOffset is true.
     */
    private record LootoadLocatorItem(
            MatrixWrapper locator,
            class_1799 stack,
            boolean usesFallbackOffset,
            float offsetX,
            float offsetY,
            float offsetZ
    ) {
    }

    /**
     * Draws one dark copy of the entity at a past snapshot position with a lateral offset and a
     * speed-based stretch, then a fainter second copy nudged back along the movement direction.
     */
    private void renderAfterimage(
            PokemonEntity pokemonEntity,
            UmbralFlurryAfterimageTracker.AfterimageState state,
            float age,
            float alpha,
            float sideOffset,
            float tickDelta,
            class_4587 matrices,
            class_4597 vertexConsumers
    ) {
        if (alpha <= 0.0F) {
            return;
        }

        // The snapshot index runs 8 ticks ahead of the afterimage age and is capped at the newest
        // history entry. For example, age 5 reads index 13 if the history holds at least 14
        // entries; a negative result means there is no usable history.
        float snapshotAge = Math.min(age + AFTERIMAGE_ANIMATION_LAG_TICKS, state.getHistorySize() - 1);
        if (snapshotAge < 0.0F) {
            return;
        }

        UmbralFlurryAfterimageTracker.Snapshot snapshot = state.getSnapshotAtAge(snapshotAge);
        if (snapshot == null) {
            return;
        }

        class_243 currentPos = pokemonEntity.method_19538();
        // The offset from the current position to the snapshot position, so the copy appears where
        // the entity was. The velocity vector computed below has the same value.
        class_243 delta = snapshot.position().method_1020(currentPos);
        double yawRad = Math.toRadians(snapshot.yaw());
        class_243 forwardDir = new class_243(-Math.sin(yawRad), 0.0d, Math.cos(yawRad));
        // Turns the forward vector (x, 0, z) into (-z, 0, x), a horizontal perpendicular, and
        // normalises it before scaling it by sideOffset.
        class_243 leftDir = new class_243(-forwardDir.field_1350, 0.0d, forwardDir.field_1352).method_1029();
        class_243 lateral = leftDir.method_1021(sideOffset);
        class_243 velocity = snapshot.position().method_1020(currentPos);
        // Distance times 4, clamped to 0..1.2. A distance of 0.2 gives speed 0.8, which makes
        // stretch 1.2 and squash 0.88.
        double speed = class_3532.method_15350(velocity.method_1033() * 4.0d, 0.0d, 1.2d);
        // Near-zero motion uses the zero vector instead of normalising, so the second copy is not
        // shifted.
        class_243 dir = velocity.method_1027() > 1.0e-6d ? velocity.method_1029() : class_243.field_1353;
        float stretch = 1.0f + (float) (speed * 0.25d);
        float squash = 1.0f - (float) (speed * 0.15d);

        matrices.method_22903();
        matrices.method_22904(delta.field_1352 + lateral.field_1352, delta.field_1351 + lateral.field_1351, delta.field_1350 + lateral.field_1350);
        matrices.method_22905(stretch, squash, stretch);

        // The copy is drawn in black at the fade alpha.
        RenderSystem.setShaderColor(0.0F, 0.0F, 0.0F, alpha);
        fai$renderingAfterimage = true;

        // Rewind the animation clock temporarily so the afterimage trails the live pose
        PokemonClientDelegate delegate = pokemonEntity.getDelegate() instanceof PokemonClientDelegate d ? d : null;
        // Only the second image's doubled offset exceeds 1.36, so it lags 20 ticks and the first
        // image lags 10.
        float animationDelayTicks = (sideOffset > AFTERIMAGE_SIDE_OFFSET + 0.01f)
                ? (AFTERIMAGE_ANIMATION_LAG_TICKS + 12.0f)
                : AFTERIMAGE_ANIMATION_LAG_TICKS + 2.0f;
        int originalAge = 0;
        float originalPartial = 0.0f;
        if (delegate != null) {
            // Animation seconds times 20 give ticks, split into a whole part and a fraction. For
            // example, 3.27 s is 65.4 ticks, which becomes age 65 and partial 0.4, and a 10-tick
            // delay turns it into 55.4.
            float animTicks = delegate.getAnimationSeconds() * 20.0f;
            originalAge = class_3532.method_15375(animTicks);
            originalPartial = animTicks - originalAge;
            // The delayed time is clamped at 0, so an animation younger than the delay shows its
            // first frame.
            float delayedTicks = Math.max(0.0f, animTicks - animationDelayTicks);
            int delayedAge = class_3532.method_15375(delayedTicks);
            float delayedPart = delayedTicks - delayedAge;
            delegate.updateAge(delayedAge);
            delegate.updatePartialTicks(delayedPart);
        }

        try {
            float lookYaw = snapshot.yaw();
            ((PokemonRenderer) (Object) this).render(
                    pokemonEntity,
                    lookYaw,
                    tickDelta,
                    matrices,
                    vertexConsumers,
                    AFTERIMAGE_LIGHT
            );

            // The second pass uses 45% of the alpha, moves 0.15 blocks against the movement
            // direction and turns the yaw by 4 degrees.
            RenderSystem.setShaderColor(0.0F, 0.0F, 0.0F, alpha * 0.45F);
            matrices.method_22904(-dir.field_1352 * 0.15d, 0.0d, -dir.field_1350 * 0.15d);
            ((PokemonRenderer) (Object) this).render(
                    pokemonEntity,
                    lookYaw - 4.0f,
                    tickDelta,
                    matrices,
                    vertexConsumers,
                    AFTERIMAGE_LIGHT
            );
        } finally {
            // The age, partial ticks, flag, shader colour and pose are restored even if a nested
            // render throws.
            if (delegate != null) {
                delegate.updateAge(originalAge);
                delegate.updatePartialTicks(originalPartial);
            }
            fai$renderingAfterimage = false;
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            matrices.method_22909();
        }
    }

    /**
     * Returns 0 outside the 60-tick life. The product of the two smoothsteps peaks at 0.25 when t
     * = 0.5, and multiplying by 4 gives 1. At t = 0.25 the result is 0.156 × 0.844 × 4, about
     * 0.53.
     */
    private static float getAfterimageAlpha(float age) {
        float life = 60.0F;
        if (age < 0.0f || age > life) {
            return 0.0f;
        }

        float t = age / life;
        float fadeIn = smoothStep(t);
        float fadeOut = smoothStep(1.0f - t);
        float alpha = fadeIn * fadeOut * 4.0f;
        return class_3532.method_15363(alpha, 0.0f, 1.0f);
    }

    /**
     * Cubic 3v² − 2v³ with no clamping. Callers pass values from 0 to 1 only.
     */
    private static float smoothStep(float value) {
        return value * value * (3.0f - 2.0f * value);
    }

}
