/*
 * Draws the Stardais block entity as a posable model whose variant aspect depends on which of
 * three Stardais blocks it belongs to. When the entity holds a gemstone and the client's active
 * lunar event matches the entity's event, it also draws that gemstone spinning and bobbing at the
 * model's "item_render" locator, with three shard items orbiting it. renderModel does the model
 * pass and returns the model, and the gemstone pass then reapplies the same transforms to reach
 * the locator. Each entity keeps its own FloatingState and last tick time in weak maps, so its
 * animation continues across frames. Every call first hands tickDelta to ClientRenderTickDelta.
 */
package net.nortetia.mythicalmonstrosities.block.entity.client;

import com.cobblemon.mod.common.client.render.MatrixWrapper;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.blockentity.BlockEntityModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Unit;

import net.nortetia.mythicalmonstrosities.block.ModBlocks;
import net.nortetia.mythicalmonstrosities.block.entity.StardaisBlockEntity;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventClientState;
import net.nortetia.mythicalmonstrosities.util.ClientRenderTickDelta;
import net.nortetia.mythicalmonstrosities.util.StardaisModelGeometry;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_811;
import net.minecraft.class_827;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class StardaisBlockEntityRenderer implements class_827<StardaisBlockEntity> {
    private static final class_2960 POSER_ID = class_2960.method_60655("faismythicalmonstrosities", "stardais");
    private static final String ITEM_RENDER_LOCATOR = "item_render";
    private static final Set<String> EMPTY_ASPECTS = Collections.emptySet();
    private static final Set<String> AURELIA_ASPECTS = Set.of("aurelia");
    private static final Set<String> LUMINARA_ASPECTS = Set.of("luminara");
    private static final Set<String> NOCTURNA_ASPECTS = Set.of("nocturna");
    private static final float GEMSTONE_SCALE = 0.55F;
    private static final float GEMSTONE_BOB_SPEED = 0.1F;
    private static final float GEMSTONE_BOB_HEIGHT = 0.05F;
    private static final float GEMSTONE_SHOWDOWN_ORBIT_RADIUS = 0.24F;
    private static final float GEMSTONE_SHOWDOWN_ORBIT_SPEED = 7.5F;
    private static final float GEMSTONE_SHOWDOWN_ECHO_SCALE = 0.34F;
    private static final float GEMSTONE_SHOWDOWN_ECHO_PULSE = 0.08F;
    private static final float GEMSTONE_SHOWDOWN_ECHO_VERTICAL_SWAY = 0.028F;
    private static final float TWO_PI = (float)Math.PI * 2.0F;
    /**
     * Computed once at class load as the sum of the two StardaisModelGeometry offsets, then added
     * to each model's own Y translation.
     */
    private static final float MODEL_Y_OFFSET = StardaisModelGeometry.getModelYOffset() + StardaisModelGeometry.getModelExtraYOffset();

    private final RenderContext renderContext;
    private final Map<StardaisBlockEntity, FloatingState> states = new WeakHashMap<>();  // weak keys: a removed block entity drops out
    private final Map<StardaisBlockEntity, Float> lastAnimationTicks = new WeakHashMap<>();

    public StardaisBlockEntityRenderer(class_5614.class_5615 context) {
        this.renderContext = new RenderContext();
        this.renderContext.put(RenderContext.Companion.getRENDER_STATE(), RenderContext.RenderState.BLOCK);
        this.renderContext.put(RenderContext.Companion.getDO_QUIRKS(), true);
    }

    @Override
    public void method_3569(StardaisBlockEntity entity, float tickDelta, class_4587 matrices, class_4597 vertices, int light, int overlay) {
        // Captured before any early return, so the value is recorded even on frames where nothing
        // is drawn.
        ClientRenderTickDelta.capture(tickDelta);

        FloatingState state = getState(entity);
        // The model pass runs whether or not a gemstone is held. It returns null only when the
        // poser is not a BlockEntityModel, and in that case the gemstone is skipped as well.
        BlockEntityModel model = renderModel(entity, state, tickDelta, matrices, vertices, light, overlay);
        if (model == null) {
            return;
        }

        class_1799 stack = entity.getGemstone();
        if (stack.method_7960()) {
            return;
        }

        // The gemstone is only shown while its own lunar event is active on the client.
        if (!LunarEventClientState.isActive() || entity.getEvent() != LunarEventClientState.getEvent()) {
            return;
        }

        // The locator is read from the state after the model pass. If the model has no
        // "item_render" locator, no gemstone is drawn.
        MatrixWrapper locator = state.getLocatorStates().get(ITEM_RENDER_LOCATOR);
        if (locator == null) {
            return;
        }

        matrices.method_22903();
        // renderModel has already undone its own transforms, so the gemstone needs the same
        // block-space transforms applied again before the locator matrix is multiplied in.
        applyModelTransforms(entity, model, matrices);

        // Move into the model's item locator space, keeping normals consistent.
        Matrix4f locatorMatrix = new Matrix4f(locator.getMatrix());
        class_4587.class_4665 entry = matrices.method_23760();
        entry.method_23761().mul(locatorMatrix);
        // The normal matrix is the inverse-transpose of the locator's 3x3 part, which keeps
        // normals perpendicular to surfaces even when the locator scales unevenly.
        Matrix3f normalMatrix = new Matrix3f(locatorMatrix).invert().transpose();
        entry.method_23762().mul(normalMatrix);

        // Without a level, time stays at 0, so the bob and the spin hold still rather than
        // carrying on from a stored value.
        float time = entity.method_10997() == null ? 0.0F : entity.method_10997().method_8510() + tickDelta;
        // Adding GEMSTONE_BOB_HEIGHT after scaling raises the centre of the bob by that same
        // amount.
        float bob = class_3532.method_15374(time * GEMSTONE_BOB_SPEED) * GEMSTONE_BOB_HEIGHT + GEMSTONE_BOB_HEIGHT;
        matrices.method_46416(0.0F, bob, 0.0F);
        // The spin is four degrees per tick: a time of 100 gives 400 mod 360, which is 40 degrees.
        matrices.method_22907(class_7833.field_40716.rotationDegrees((time * 4.0F) % 360.0F));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(180.0F));
        matrices.method_22905(GEMSTONE_SCALE, GEMSTONE_SCALE, GEMSTONE_SCALE);
        // The trailing int is 0 here and i + 1 for the shards, so each of the four item draws in a
        // frame gets a distinct value.
        class_310.method_1551().method_1480().method_23178(stack, class_811.field_4318, light, overlay, matrices, vertices, entity.method_10997(), 0);
        renderShowdownGemstoneEchoes(entity, stack, matrices, vertices, light, overlay, time);
        matrices.method_22909();
    }

    // Renders three shards orbiting the gemstone.
    private void renderShowdownGemstoneEchoes(
        StardaisBlockEntity entity,
        class_1799 stack,
        class_4587 matrices,
        class_4597 vertices,
        int light,
        int overlay,
        float time
    ) {
        class_1799 shardStack = new class_1799(ModItems.FIRMANENT_SHARD);
        // The orbit runs at 7.5 degrees per tick: a time of 100 gives 750 mod 360, which is 30
        // degrees.
        float baseAngle = (time * GEMSTONE_SHOWDOWN_ORBIT_SPEED) % 360.0F;
        for (int i = 0; i < 3; i++) {
            float orbitPhase = i / 3.0F;
            // The phases 0, 1/3 and 2/3 spread the three shards 120 degrees apart, at 0, 120 and
            // 240 degrees past baseAngle.
            float echoAngle = baseAngle + orbitPhase * 360.0F;
            float radians = echoAngle * ((float)Math.PI / 180.0F);
            // The radius varies around 0.24 with a factor of 0.03, and each shard's offset of
            // orbitPhase times TWO_PI puts its pulse out of step with the others.
            float radiusPulse = GEMSTONE_SHOWDOWN_ORBIT_RADIUS
                + class_3532.method_15374(time * 0.16F + orbitPhase * TWO_PI) * 0.03F;
            float orbitX = class_3532.method_15362(radians) * radiusPulse;
            float orbitZ = class_3532.method_15374(radians) * radiusPulse;
            float verticalSway = class_3532.method_15374(time * 0.22F + orbitPhase * TWO_PI)
                * GEMSTONE_SHOWDOWN_ECHO_VERTICAL_SWAY;
            // The scale pulse uses i * 1.25 as its phase rather than orbitPhase, so it follows its
            // own rhythm apart from the radius pulse.
            float echoScale = GEMSTONE_SHOWDOWN_ECHO_SCALE
                + class_3532.method_15374(time * 0.19F + i * 1.25F) * GEMSTONE_SHOWDOWN_ECHO_PULSE;

            matrices.method_22903();
            // A lift of 0.035 plus the sway raises the shards a little above the gemstone's own
            // position.
            matrices.method_46416(orbitX, 0.035F + verticalSway, orbitZ);
            // Turning by the negative of the orbit angle makes each shard face along its place on
            // the circle.
            matrices.method_22907(class_7833.field_40716.rotationDegrees(-echoAngle));
            matrices.method_22905(echoScale, echoScale, echoScale);
            class_310.method_1551().method_1480().method_23178(
                shardStack,
                class_811.field_4318,
                light,
                overlay,
                matrices,
                vertices,
                entity.method_10997(),
                i + 1
            );
            // Each shard pushes and pops on its own, so its offset and scale do not carry over
            // into the next iteration.
            matrices.method_22909();
        }
    }

    private BlockEntityModel renderModel(
        StardaisBlockEntity entity,
        FloatingState state,
        float tickDelta,
        class_4587 matrices,
        class_4597 vertices,
        int light,
        int overlay
    ) {
        // The aspect is set on the state before the poser and texture lookups, so both see the
        // block's variant, and the same set is also put into the context.
        Set<String> aspects = getAspects(entity);
        state.setCurrentAspects(aspects);
        float animationAge = updateAnimationTime(entity, state, tickDelta);
        PosableModel poser = VaryingModelRepository.INSTANCE.getPoser(POSER_ID, state);
        if (!(poser instanceof BlockEntityModel model)) {
            return null;
        }

        model.setContext(this.renderContext);
        state.setCurrentModel(model);
        state.setPoseToFirstSuitable(PoseType.STAND);

        class_2960 texture = VaryingModelRepository.INSTANCE.getTexture(POSER_ID, state);
        class_4588 consumer = vertices.getBuffer(class_1921.method_23576(texture));

        this.renderContext.put(RenderContext.Companion.getASPECTS(), aspects);
        this.renderContext.put(RenderContext.Companion.getTEXTURE(), texture);
        this.renderContext.put(RenderContext.Companion.getSPECIES(), POSER_ID);
        this.renderContext.put(RenderContext.Companion.getPOSABLE_STATE(), state);

        matrices.method_22903();
        // These transforms are local to the model pass and are undone before returning, and the
        // caller's gemstone pass applies them again itself.
        applyModelTransforms(entity, model, matrices);
        model.applyAnimations(null, state, 0.0F, 0.0F, animationAge, 0.0F, 0.0F);
        model.render(this.renderContext, matrices, consumer, light, overlay, -1);
        model.withLayerContext(vertices, state, VaryingModelRepository.INSTANCE.getLayers(POSER_ID, state), () -> {
            model.render(this.renderContext, matrices, consumer, light, overlay, -1);
            return Unit.INSTANCE;
        });
        // Returns the model to its default once both passes have drawn, before the matrix
        // transforms are undone.
        model.setDefault();
        matrices.method_22909();
        return model;
    }

    // Advances the animation state by the ticks elapsed since the last frame for this block entity.
    private float updateAnimationTime(StardaisBlockEntity entity, FloatingState state, float tickDelta) {
        // With a level, the time is world time plus tickDelta. Without one, a stored 40 and a
        // tickDelta of 0.5 give 40.5.
        float currentTicks = entity.method_10997() == null
            ? this.lastAnimationTicks.getOrDefault(entity, 0.0F) + tickDelta
            : entity.method_10997().method_8510() + tickDelta;
        Float previousTicks = this.lastAnimationTicks.put(entity, currentTicks);
        // On the first call there is no previous value, so the whole time counts as the delta. A
        // negative or non-finite result, such as after time jumps backwards, is clamped to 0.
        float deltaTicks = previousTicks == null ? currentTicks : currentTicks - previousTicks;
        if (!Float.isFinite(deltaTicks) || deltaTicks < 0.0F) {
            deltaTicks = 0.0F;
        }
        state.updatePartialTicks(deltaTicks);
        return currentTicks;
    }

    private FloatingState getState(StardaisBlockEntity entity) {
        // A state is created the first time an entity is seen, then reused for that entity until
        // the weak map drops it.
        return this.states.computeIfAbsent(entity, ignored -> new FloatingState());
    }

    private void applyModelTransforms(StardaisBlockEntity entity, BlockEntityModel model, class_4587 matrices) {
        class_2350 facing = entity.method_11010().method_11654(class_2741.field_12481);
        // The turn for each facing comes from StardaisModelGeometry and is applied after the fixed
        // 180-degree turn.
        float rotation = StardaisModelGeometry.getFacingRotationDegrees(facing);
        // The height combines the class-wide offset with the model's own Y translation.
        matrices.method_46416(0.5F, MODEL_Y_OFFSET + model.getYTranslation(), 0.5F);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0F));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(rotation));
        float scale = model.getMaxScale();
        matrices.method_22905(scale, scale, scale);
    }

    /**
     * A null entity and any block other than the three Stardais variants both get the empty set.
     * Blocks are compared by identity, so STARDAIS_LUMINARA, for example, gives the set containing
     * "luminara".
     */
    private static Set<String> getAspects(StardaisBlockEntity entity) {
        if (entity == null) {
            return EMPTY_ASPECTS;
        }

        class_2248 block = entity.method_11010().method_26204();
        return block == ModBlocks.STARDAIS_AURELIA
            ? AURELIA_ASPECTS
            : block == ModBlocks.STARDAIS_LUMINARA
                ? LUMINARA_ASPECTS
                : block == ModBlocks.STARDAIS_NOCTURNA
                    ? NOCTURNA_ASPECTS
                    : EMPTY_ASPECTS;
    }

}
