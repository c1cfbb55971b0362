// Stand-in for Cobblemon's PokemonRenderer: poses and draws a Pokémon entity's model (with its layers), then its name tag.
package com.cobblemon.mod.common.client.render.pokemon;

import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.pokemon.PosablePokemonEntityModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.util.Map;
import java.util.WeakHashMap;
import kotlin.Unit;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5617;
import net.minecraft.class_7833;
import net.minecraft.class_922;
import net.minecraft.client.DrawLog;

public class PokemonRenderer extends class_922<PokemonEntity, PosablePokemonEntityModel> {
    private final Map<PokemonEntity, PosableState> floatingStates = new WeakHashMap<>();

    public PokemonRenderer(class_5617.class_5618 context) {
        super(context, new PosablePokemonEntityModel());
    }

    private PosableState state(PokemonEntity entity) {
        return entity.getDelegate() instanceof PokemonClientDelegate delegate ? delegate : floatingStates.computeIfAbsent(entity, e -> new FloatingState());
    }

    private class_2960 species(PokemonEntity entity) {
        return entity.getPokemon().getSpecies().getResourceIdentifier();
    }

    public class_2960 getTextureLocation(PokemonEntity entity) {
        return VaryingModelRepository.INSTANCE.getTexture(species(entity), state(entity));
    }

    public boolean shouldShowName(PokemonEntity entity) {
        return true;
    }

    @Override
    public class_2960 method_3931(PokemonEntity entity) {  // getTexture
        return getTextureLocation(entity);
    }

    @Override
    public void method_3936(PokemonEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {  // render
        render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public void render(PokemonEntity entity, float entityYaw, float partialTicks, class_4587 matrices, class_4597 buffer, int light) {
        PosableState state = state(entity);
        state.setCurrentAspects(entity.getAspects());
        PosableModel posable = VaryingModelRepository.INSTANCE.getPoser(species(entity), state);
        state.setCurrentModel(posable);
        model.setPosableModel(posable);
        posable.setContext(model.getContext());
        model.setupEntityTypeContext(entity);
        class_2960 texture = getTextureLocation(entity);
        RenderContext context = model.getContext();
        context.put(RenderContext.Companion.getTEXTURE(), texture);
        context.put(RenderContext.Companion.getPOSABLE_STATE(), state);
        DrawLog.draw("pokemon " + species(entity) + " (entity " + entity.method_5628() + ") texture " + texture + " aspects " + entity.getAspects());
        matrices.method_22903();
        toModelSpace(matrices, entityYaw);
        // Limb swing, head yaw and head pitch are passed as zero, so the model never walks or
        // looks by them; Minecraft's living entity renderer passes the entity's real limb and head
        // values.
        model.method_2819(entity, 0.0F, 0.0F, entity.field_6012 + partialTicks, 0.0F, 0.0F);
        posable.withLayerContext(buffer, state, VaryingModelRepository.INSTANCE.getLayers(species(entity), state), () -> {
            // The overlay is always the default, so the red hurt flash never shows; Minecraft's
            // renderer derives the overlay from the entity's hurt and death time.
            model.method_2828(matrices, buffer.getBuffer(class_1921.method_23580(texture)), light, class_4608.field_21444, -1);
            return Unit.INSTANCE;
        });
        matrices.method_22909();
        if (shouldShowName(entity)) {
            // The name tag is only logged here, unlike Cobblemon's renderer, which draws the label
            // above the entity.
            DrawLog.draw("name tag " + species(entity).method_12832() + " above entity " + entity.method_5628());
        }
    }

    // From the entity's feet into model space: the body-yaw turn, the flip and the lift (the model's locators get the same).
    public static void toModelSpace(class_4587 matrices, float bodyYaw) {
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - bodyYaw));
        matrices.method_22905(-1.0F, -1.0F, 1.0F);
        matrices.method_46416(0.0F, -1.501F, 0.0F);
    }
}
