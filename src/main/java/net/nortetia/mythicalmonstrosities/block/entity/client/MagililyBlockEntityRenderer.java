/*
 * Draws the Magilily block entity with a posable model that VaryingModelRepository supplies for
 * POSER_ID, always with an empty aspect set. Each entity keeps its own FloatingState and its last
 * seen tick time in weak maps, so its animation carries on from frame to frame. A render call
 * first advances the animation time, then resolves the model and texture for the state and fills
 * the shared RenderContext. It then positions and turns the matrices by the block's facing,
 * applies animations and draws a base pass and a layer pass. If the repository returns anything
 * other than a BlockEntityModel, nothing is drawn.
 */
package net.nortetia.mythicalmonstrosities.block.entity.client;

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

import net.nortetia.mythicalmonstrosities.block.entity.MagililyBlockEntity;
import net.minecraft.class_1921;
import net.minecraft.class_2350;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

public class MagililyBlockEntityRenderer implements class_827<MagililyBlockEntity> {
    private static final class_2960 POSER_ID = class_2960.method_60655("faismythicalmonstrosities", "magilily");
    private static final Set<String> EMPTY_ASPECTS = Collections.emptySet();
    /**
     * The negative Y offset sinks the model slightly below the block's base while X and Z are
     * centred at half a block.
     */
    private static final float WATERLINE_Y_OFFSET = -0.08F;

    private final RenderContext renderContext;
    private final Map<MagililyBlockEntity, FloatingState> states = new WeakHashMap<>();  // weak keys: a removed block entity drops out
    /**
     * Holds the absolute tick time of each entity's previous frame, so the next frame can work out
     * how far to advance. Like states, entries go away with their block entity.
     */
    private final Map<MagililyBlockEntity, Float> lastAnimationTicks = new WeakHashMap<>();

    /**
     * A single RenderContext serves every Magilily this renderer draws. The render state and quirk
     * flags are set once here, and the per-entity keys are overwritten on every render call.
     */
    public MagililyBlockEntityRenderer(class_5614.class_5615 context) {
        this.renderContext = new RenderContext();
        this.renderContext.put(RenderContext.Companion.getRENDER_STATE(), RenderContext.RenderState.BLOCK);
        this.renderContext.put(RenderContext.Companion.getDO_QUIRKS(), true);
    }

    @Override
    public void method_3569(MagililyBlockEntity entity, float tickDelta, class_4587 matrices, class_4597 vertices, int light, int overlay) {
        FloatingState state = this.states.computeIfAbsent(entity, ignored -> new FloatingState());
        state.setCurrentAspects(EMPTY_ASPECTS);
        // Time is advanced before the model check, so an entity whose poser is unusable still has
        // its tick recorded.
        float animationAge = updateAnimationTime(entity, state, tickDelta);

        PosableModel poser = VaryingModelRepository.INSTANCE.getPoser(POSER_ID, state);
        // Returning here comes before anything is pushed onto the matrices, so the stack stays
        // balanced.
        if (!(poser instanceof BlockEntityModel model)) {
            return;
        }

        model.setContext(this.renderContext);
        state.setCurrentModel(model);
        state.setPoseToFirstSuitable(PoseType.STAND);

        class_2960 texture = VaryingModelRepository.INSTANCE.getTexture(POSER_ID, state);
        class_4588 consumer = vertices.getBuffer(class_1921.method_23576(texture));

        // These keys must be rewritten on every call because the context is shared, and otherwise
        // they would still hold the previous entity's values.
        this.renderContext.put(RenderContext.Companion.getASPECTS(), EMPTY_ASPECTS);
        this.renderContext.put(RenderContext.Companion.getTEXTURE(), texture);
        this.renderContext.put(RenderContext.Companion.getSPECIES(), POSER_ID);
        this.renderContext.put(RenderContext.Companion.getPOSABLE_STATE(), state);

        matrices.method_22903();
        matrices.method_46416(0.5F, WATERLINE_Y_OFFSET, 0.5F);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0F));
        // The yaw turn comes after the fixed 180-degree turn on the other axis. For example, a
        // block facing field_11034 adds 90 degrees.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(getYawRotation(entity)));
        float scale = model.getMaxScale();
        matrices.method_22905(scale, scale, scale);

        // No entity and zero limb values are passed, so animationAge is the only thing driving the
        // animation.
        model.applyAnimations(null, state, 0.0F, 0.0F, animationAge, 0.0F, 0.0F);
        model.render(this.renderContext, matrices, consumer, light, overlay, -1);
        // The model is drawn a second time inside withLayerContext, using the layers the
        // repository lists for this state.
        model.withLayerContext(vertices, state, VaryingModelRepository.INSTANCE.getLayers(POSER_ID, state), () -> {
            model.render(this.renderContext, matrices, consumer, light, overlay, -1);
            return Unit.INSTANCE;
        });
        // Returns the model to its default before the matrix transforms are undone.
        model.setDefault();

        matrices.method_22909();
    }

    // Advances the animation state by the ticks elapsed since the last frame for this block entity.
    private float updateAnimationTime(MagililyBlockEntity entity, FloatingState state, float tickDelta) {
        // With a level, the time is world time plus tickDelta. Without one, it builds on the
        // stored value: a stored 100 and a tickDelta of 0.25 give 100.25.
        float currentTicks = entity.method_10997() == null
                ? this.lastAnimationTicks.getOrDefault(entity, 0.0F) + tickDelta
                : entity.method_10997().method_8510() + tickDelta;
        Float previousTicks = this.lastAnimationTicks.put(entity, currentTicks);
        // On the first frame there is no previous value, so the full time is the delta: a world
        // time of 5000 plus 0.5 advances by 5000.5. A negative or non-finite delta, such as after
        // time runs backwards, is clamped to 0.
        float deltaTicks = previousTicks == null ? currentTicks : currentTicks - previousTicks;
        if (!Float.isFinite(deltaTicks) || deltaTicks < 0.0F) {
            deltaTicks = 0.0F;
        }
        state.updatePartialTicks(deltaTicks);
        return currentTicks;
    }

    /**
     * A null entity or null block state gives 180. A block state without field_12481 falls back to
     * field_11043, which also gives 180. The switch covers all six values: field_11035 gives 0,
     * field_11034 gives 90, field_11039 gives -90, and the other three give 180.
     */
    private static float getYawRotation(MagililyBlockEntity entity) {
        if (entity == null || entity.method_11010() == null) {
            return 180.0F;
        }

        class_2350 facing = entity.method_11010().method_28498(class_2741.field_12481)
                ? entity.method_11010().method_11654(class_2741.field_12481)
                : class_2350.field_11043;
        return switch (facing) {
            case field_11035 -> 0.0F;
            case field_11034 -> 90.0F;
            case field_11043, field_11036, field_11033 -> 180.0F;
            case field_11039 -> -90.0F;
        };
    }
}
