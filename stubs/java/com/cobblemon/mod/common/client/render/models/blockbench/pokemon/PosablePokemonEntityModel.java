// Stand-in for Cobblemon's PosablePokemonEntityModel: the entity model a Pokémon renderer holds, wrapping the species' posable model.
package com.cobblemon.mod.common.client.render.models.blockbench.pokemon;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_583;

public class PosablePokemonEntityModel extends class_583<PokemonEntity> {
    private final RenderContext context = new RenderContext();
    private PosableModel posableModel;

    public PosablePokemonEntityModel() {
        context.put(RenderContext.Companion.getRENDER_STATE(), RenderContext.RenderState.ENTITY);
    }

    public RenderContext getContext() {
        return context;
    }

    public PosableModel getPosableModel() {
        return posableModel;
    }

    public void setPosableModel(PosableModel model) {
        posableModel = model;
    }

    public void setupEntityTypeContext(PokemonEntity entity) {
        context.put(RenderContext.Companion.getENTITY(), entity);
        context.put(RenderContext.Companion.getSPECIES(), entity.getPokemon().getSpecies().getResourceIdentifier());
        context.put(RenderContext.Companion.getASPECTS(), entity.getAspects());
    }

    @Override
    public void method_2819(PokemonEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch) {  // setAngles
        posableModel.applyAnimations(entity, context.request(RenderContext.Companion.getPOSABLE_STATE()), limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch);
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 buffer, int light, int overlay, int color) {  // render
        posableModel.render(context, matrices, buffer, light, overlay, color);
    }
}
