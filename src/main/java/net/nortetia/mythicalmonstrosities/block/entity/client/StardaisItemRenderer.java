/*
 * Renders the Stardais block items with a Cobblemon posable model found under one fixed id. Each
 * render call maps the item to an aspect set, advances a wall-clock animation timer, fetches the
 * poser and texture for those aspects, and fills the shared RenderContext. It then positions,
 * scales, animates and draws the model before resetting it. One RenderContext and one
 * FloatingState live for the renderer's whole lifetime and are overwritten on every call, so state
 * from one call carries into the next.
 */
package net.nortetia.mythicalmonstrosities.block.entity.client;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.blockentity.BlockEntityModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;

import java.util.Collections;
import java.util.Set;

import kotlin.Unit;

import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.nortetia.mythicalmonstrosities.block.ModBlocks;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_811;

public final class StardaisItemRenderer implements BuiltinItemRendererRegistry.DynamicItemRenderer {
    /**
     * Shared id used for the poser, texture and layer lookups, and also stored as the species in
     * the context.
     */
    private static final class_2960 POSER_ID = class_2960.method_60655("faismythicalmonstrosities", "stardais");

    private static final Set<String> AURELIA_ASPECTS = Set.of("aurelia");
    private static final Set<String> LUMINARA_ASPECTS = Set.of("luminara");
    private static final Set<String> NOCTURNA_ASPECTS = Set.of("nocturna");
    private static final Set<String> EMPTY_ASPECTS = Collections.emptySet();

    /**
     * Created once and changed each frame: the render state and quirk flag set in the constructor
     * stay fixed, while the other keys are replaced on every call.
     */
    private final RenderContext renderContext;
    private final FloatingState state;
    /**
     * Seeded at construction, so the first frame measures the time since the renderer was created,
     * which the clamp limits to 2 ticks.
     */
    private long lastRenderNanos;
    /**
     * Accumulated ticks since construction and never reset; divided by 20 it gives the animation
     * age in seconds, since each tick is 50 ms.
     */
    private float animationTicks;

    public StardaisItemRenderer() {
        lastRenderNanos = System.nanoTime();
        this.renderContext = new RenderContext();
        this.renderContext.put(RenderContext.Companion.getRENDER_STATE(), resolveItemRenderState());
        this.renderContext.put(RenderContext.Companion.getDO_QUIRKS(), true);
        this.state = new FloatingState();
    }

    // Picks the first render state this Cobblemon version knows, falling back to the first declared one
    private static RenderContext.RenderState resolveItemRenderState() {
        for (String candidate : new String[]{"ITEM", "ENTITY", "BLOCK"}) {
            try {
                return RenderContext.RenderState.valueOf(candidate);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Reached only if none of the three names is a constant of the enum.
        return RenderContext.RenderState.values()[0];
    }

    @Override
    public void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // Aspects are set before the poser lookup because the repository chooses the poser and
        // texture variants from this state.
        this.state.setCurrentAspects(getAspects(stack.method_7909()));
        float partialTicks = updateAnimationTime();
        this.state.updatePartialTicks(partialTicks);

        PosableModel poser = VaryingModelRepository.INSTANCE.getPoser(POSER_ID, this.state);
        // If the repository returns no model, or one that is not a BlockEntityModel, nothing is
        // drawn for this frame.
        if (!(poser instanceof BlockEntityModel model)) {
            return;
        }

        model.setContext(this.renderContext);
        this.state.setCurrentModel(model);
        this.state.setPoseToFirstSuitable(PoseType.STAND);

        class_2960 texture = VaryingModelRepository.INSTANCE.getTexture(POSER_ID, this.state);
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23576(texture));
        this.renderContext.put(RenderContext.Companion.getASPECTS(), this.state.getCurrentAspects());
        this.renderContext.put(RenderContext.Companion.getTEXTURE(), texture);
        this.renderContext.put(RenderContext.Companion.getSPECIES(), POSER_ID);
        this.renderContext.put(RenderContext.Companion.getPOSABLE_STATE(), this.state);

        matrices.method_22903();
        // Mode field_4317 gets its own lowered offset and an x of 0.52; field_4321, field_4322,
        // field_4323 and field_4320 share -0.12; every other mode sits at 0.5 on each axis.
        float yOffset = switch (mode) {
            case field_4317 -> -0.16f;
            case field_4321, field_4322, field_4323, field_4320 -> -0.12f;
            default -> 0.5f;
        };
        float xOffset = mode == class_811.field_4317 ? 0.52f : 0.5f;
        matrices.method_46416(xOffset, yOffset, 0.5f);
        // The translation comes first, so the rotations turn the model about the offset point. The
        // 180-degree turn applies in every mode, and field_4317 adds a 90-degree turn.
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180.0f));
        if (mode == class_811.field_4317) {
            matrices.method_22907(class_7833.field_40716.rotationDegrees(90.0f));
        }
        // Example: a max scale of 2.0 gives a uniform scale of 1.2.
        float scale = model.getMaxScale() * 0.6f;
        matrices.method_22905(scale, scale, scale);

        float animationAge = this.animationTicks / 20.0f;
        // Mode field_4317 ignores the passed light and uses the fixed value 15728880.
        int renderLight = mode == class_811.field_4317 ? 15728880 : light;

        // Only the age drives the animation; the other timing arguments are zero and no entity is
        // passed.
        model.applyAnimations(null, this.state, 0.0f, 0.0f, animationAge, 0.0f, 0.0f);
        model.render(this.renderContext, matrices, consumer, renderLight, overlay, -1);
        // Draws the model again inside the layer context built from the repository's layers,
        // reusing the same base consumer.
        model.withLayerContext(vertexConsumers, this.state, VaryingModelRepository.INSTANCE.getLayers(POSER_ID, this.state), () -> {
            model.render(this.renderContext, matrices, consumer, renderLight, overlay, -1);
            return Unit.INSTANCE;
        });

        // Resets the pose so this frame's animation does not stay on the shared model, then closes
        // the method_22903 call made before the transforms.
        model.setDefault();
        matrices.method_22909();
    }

    /**
     * Matches the item by identity against each variant block's item; any other item gets the
     * empty set.
     */
    private static Set<String> getAspects(class_1792 item) {
        if (item == ModBlocks.STARDAIS_AURELIA.method_8389()) {
            return AURELIA_ASPECTS;
        }
        if (item == ModBlocks.STARDAIS_LUMINARA.method_8389()) {
            return LUMINARA_ASPECTS;
        }
        if (item == ModBlocks.STARDAIS_NOCTURNA.method_8389()) {
            return NOCTURNA_ASPECTS;
        }
        return EMPTY_ASPECTS;
    }

    // Converts elapsed wall time into ticks (50 ms each), capped at 2 ticks per frame
    private float updateAnimationTime() {
        long now = System.nanoTime();
        float deltaTicks = (now - lastRenderNanos) / 50_000_000.0f;
        lastRenderNanos = now;
        // Example: a 16 ms frame adds 0.32 ticks, a 400 ms stall would give 8 but is clamped to 2,
        // and a negative difference gives 0.
        deltaTicks = Math.max(0.0f, Math.min(deltaTicks, 2.0f));
        this.animationTicks += deltaTicks;
        return deltaTicks;
    }
}
