/*
 * Draws up to two black-tinted, translucent copies of a Pokémon at past positions while
 * UmbralFlurryAfterimageTracker holds a state for its UUID. renderAfterimages turns the state's
 * age into two staggered fade curves, sets up the renderer's posable model once, and calls
 * renderAfterimage for each copy whose alpha is above zero. renderAfterimage picks a snapshot from
 * the tracker history, pushes it sideways, stretches it by how far the entity has moved, and
 * rewinds the delegate's animation clock. renderAfterimagePass then draws the model and its
 * layers. The delegate's clock and the matrix stack are restored before renderAfterimage returns.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.client;

import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.pokemon.PosablePokemonEntityModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import kotlin.Unit;

import net.nortetia.mythicalmonstrosities.client.render.RenderStateGuard;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;

public final class UmbralFlurryAfterimageRenderHelper {
    private static final float AFTERIMAGE_SIDE_OFFSET = 1.35F;
    private static final int AFTERIMAGE_LIGHT = 0;
    /**
     * Number of ticks added to an afterimage's age when choosing its history snapshot, so each
     * copy shows where the entity was that much earlier.
     */
    private static final int AFTERIMAGE_ANIMATION_LAG_TICKS = 8;

    private UmbralFlurryAfterimageRenderHelper() {
    }

    public static void renderAfterimages(
        PokemonRenderer renderer,
        PokemonEntity pokemonEntity,
        float tickDelta,
        class_4587 matrices,
        class_4597 vertexConsumers
    ) {
        if (pokemonEntity == null || pokemonEntity.getPokemon() == null || pokemonEntity.getPokemon().getSpecies() == null) {
            return;
        }

        UmbralFlurryAfterimageTracker.AfterimageState state = UmbralFlurryAfterimageTracker.getState(pokemonEntity.method_5667());

        if (state == null) {
            return;
        }

        // tickDelta makes the age continuous between ticks, so alpha and snapshot interpolation
        // change smoothly every frame.
        float age = state.getAge() + tickDelta;
        float attackDurationTicks = 65.834F;
        // The first echo appears at 40% of the attack, the second one 10 ticks later.
        float firstSpawnDelayTicks = attackDurationTicks * 0.40F;
        float secondSpawnDelayTicks = firstSpawnDelayTicks + 10.0F;
        // With a 60-tick lifetime, the first copy is visible for ages 26.33 to 86.33 and the
        // second for 36.33 to 96.33. Each peaks at its own scale (0.75 or 0.90) 30 ticks after it
        // appears.
        float alpha1 = getAfterimageAlpha(age - firstSpawnDelayTicks) * 0.75f;
        float alpha2 = getAfterimageAlpha(age - secondSpawnDelayTicks) * 0.90f;

        // Returning here skips model setup on frames where neither copy would be seen.
        if (alpha1 <= 0.0F && alpha2 <= 0.0F) {
            return;
        }

        if (pokemonEntity.getDelegate() instanceof PokemonClientDelegate delegate) {
            PosablePokemonEntityModel entityModel = renderer.method_4038();

            // The poser and context are set once and shared by both copies. This must happen
            // before any renderAfterimage call, since every pass draws through entityModel.
            entityModel.setPosableModel(VaryingModelRepository.INSTANCE.getPoser(pokemonEntity.getPokemon().getSpecies().getResourceIdentifier(), delegate));
            entityModel.getPosableModel().setContext(entityModel.getContext());
            entityModel.setupEntityTypeContext(pokemonEntity);

            if (alpha1 > 0.0F) {
                renderAfterimage(renderer, entityModel, delegate, pokemonEntity, state, age - firstSpawnDelayTicks, alpha1, AFTERIMAGE_SIDE_OFFSET, matrices, vertexConsumers);
            }
            if (alpha2 > 0.0F) {
                renderAfterimage(renderer, entityModel, delegate, pokemonEntity, state, age - secondSpawnDelayTicks, alpha2, AFTERIMAGE_SIDE_OFFSET * 2.0F, matrices, vertexConsumers);
            }
        }
    }

    private static void renderAfterimage(
        PokemonRenderer renderer,
        PosablePokemonEntityModel entityModel,
        PokemonClientDelegate delegate,
        PokemonEntity pokemonEntity,
        UmbralFlurryAfterimageTracker.AfterimageState state,
        float age,
        float alpha,
        float sideOffset,
        class_4587 matrices,
        class_4597 vertexConsumers
    ) {
        // For example, at afterimage age 3 the snapshot is taken 11 ticks back. The value is
        // capped at historySize - 1 so it never reaches past the oldest recorded sample.
        float snapshotAge = Math.min(age + AFTERIMAGE_ANIMATION_LAG_TICKS, state.getHistorySize() - 1);

        // This is negative only when the history is empty or the age is below -8, and then there
        // is nothing to draw.
        if (snapshotAge < 0.0F) {
            return;
        }

        UmbralFlurryAfterimageTracker.Snapshot snapshot = state.getSnapshotAtAge(snapshotAge);

        if (snapshot == null) {
            return;
        }

        class_243 currentPos = pokemonEntity.method_19538();
        // delta is the offset from the entity's current position to the snapshot position.
        // Translating by it puts the copy where the entity used to be.
        class_243 delta = snapshot.position().method_1020(currentPos);
        double yawRad = Math.toRadians(snapshot.yaw());
        class_243 forwardDir = new class_243(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        // (-z, 0, x) is the horizontal perpendicular to the yaw's forward vector. For yaw 0,
        // forward is (0,0,1) and this gives (-1,0,0), scaled to 1.35 or 2.7 blocks.
        class_243 leftDir = new class_243(-forwardDir.field_1350, 0.0, forwardDir.field_1352).method_1029();
        class_243 lateral = leftDir.method_1021(sideOffset);
        class_243 velocity = snapshot.position().method_1020(currentPos);
        // Displacement length is scaled by 4 and clamped to 0..1.2. For example, 0.2 blocks gives
        // speed 0.8, so stretch is 1.2 and squash is 0.88; at the 1.2 cap they are 1.3 and 0.82.
        double speed = class_3532.method_15350(velocity.method_1033() * 4.0, 0.0, 1.2);
        // The length-squared check keeps a near-zero vector from being normalized and uses
        // class_243.field_1353 instead.
        class_243 dir = velocity.method_1027() > 1.0E-6 ? velocity.method_1029() : class_243.field_1353;
        float stretch = 1.0F + (float) (speed * 0.25);
        float squash = 1.0F - (float) (speed * 0.15);
        // The delegate's current age and partial tick are saved here so the finally block can put
        // the live animation back.
        float animTicks = delegate.getAnimationSeconds() * 20.0F;
        int originalAge = class_3532.method_15375(animTicks);
        float originalPartial = animTicks - originalAge;

        // The farther afterimage lags further behind in its animation.
        float animationDelayTicks = sideOffset > AFTERIMAGE_SIDE_OFFSET + 0.01F ? 20.0F : 10.0F;
        // Clamping at zero keeps a freshly spawned model from getting a negative animation time.
        // For example, 15 animation ticks with a 20-tick delay gives 0.
        float delayedTicks = Math.max(0.0F, animTicks - animationDelayTicks);
        int delayedAge = class_3532.method_15375(delayedTicks);
        float delayedPart = delayedTicks - delayedAge;
        float delayedAnimationAge = delayedAge + delayedPart;

        delegate.updateAge(delayedAge);
        delegate.updatePartialTicks(delayedPart);

        // The push is matched by the pop in finally. Translate, rotate and scale are applied in
        // this order, so the copy is turned and stretched around its own origin, not around the
        // entity's.
        matrices.method_22903();
        matrices.method_22904(
            delta.field_1352 + lateral.field_1352,
            delta.field_1351 + lateral.field_1351,
            delta.field_1350 + lateral.field_1350
        );
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180.0F - snapshot.yaw()));
        // X and Z are stretched and Y is squashed, widening and flattening the copy as speed
        // rises.
        matrices.method_22905(stretch, squash, stretch);

        try {
            renderAfterimagePass(renderer, entityModel, delegate, pokemonEntity, delayedAnimationAge, alpha, matrices, vertexConsumers);

            // This translation happens inside the already rotated and scaled matrix. The fainter
            // second pass, at 45% of the alpha, sits 0.15 units against the movement direction in
            // that local space.
            matrices.method_22904(-dir.field_1352 * 0.15, 0.0, -dir.field_1350 * 0.15);
            renderAfterimagePass(renderer, entityModel, delegate, pokemonEntity, delayedAnimationAge, alpha * 0.45F, matrices, vertexConsumers);
        } finally {
            delegate.updateAge(originalAge);
            delegate.updatePartialTicks(originalPartial);
            matrices.method_22909();
        }
    }

    private static void renderAfterimagePass(
        PokemonRenderer renderer,
        PosablePokemonEntityModel entityModel,
        PokemonClientDelegate delegate,
        PokemonEntity pokemonEntity,
        float animationAge,
        float alpha,
        class_4587 matrices,
        class_4597 vertexConsumers
    ) {
        // The model is posed with animationAge and drawn with shader color (0,0,0,alpha) and light
        // AFTERIMAGE_LIGHT, once plainly and once inside the species' layer context, all from the
        // same vertex consumer.
        RenderStateGuard.withBlendDepthCullAndShaderColor(0.0F, 0.0F, 0.0F, alpha, () -> {
            entityModel.method_2819(pokemonEntity, 0.0F, 0.0F, animationAge, 0.0F, 0.0F);

            PosableModel posableModel = entityModel.getPosableModel();
            class_2960 texture = renderer.getTextureLocation(pokemonEntity);
            class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23580(texture));

            entityModel.method_2828(matrices, consumer, AFTERIMAGE_LIGHT, class_4608.field_21444, -1);
            posableModel.withLayerContext(
                vertexConsumers,
                delegate,
                VaryingModelRepository.INSTANCE.getLayers(pokemonEntity.getPokemon().getSpecies().getResourceIdentifier(), delegate),
                () -> {
                    entityModel.method_2828(matrices, consumer, AFTERIMAGE_LIGHT, class_4608.field_21444, -1);
                    return Unit.INSTANCE;
                }
            );
        });
    }

    private static float getAfterimageAlpha(float age) {
        float life = UmbralFlurryAfterimageTracker.AFTERIMAGE_LIFETIME_TICKS;

        if (age < 0.0F || age > life) {
            return 0.0F;
        }

        // Fading in and out multiply and are scaled by 4, reaching 1 at mid-life. At t = 0.25 the
        // result is 0.156 × 0.844 × 4 ≈ 0.53, and at t = 0 or 1 it is 0.
        float t = age / life;
        float fadeIn = smoothStep(t);
        float fadeOut = smoothStep(1.0F - t);

        return class_3532.method_15363(fadeIn * fadeOut * 4.0F, 0.0F, 1.0F);
    }

    /**
     * 3v² − 2v³ maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
     */
    private static float smoothStep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }
}
