/*
 * Keeps Pokemon of the cobblemon:harpivoir species floating by running extra logic at the end of
 * every server-side tick of PokemonEntity. Client worlds, entities without Pokemon or species
 * data, and every other species return early. For a Harpivoir, gravity is switched off and the
 * current vertical speed is pushed into a small band, with horizontal speed damped whenever the
 * velocity is rewritten.
 */
package net.nortetia.mythicalmonstrosities.mixin.cobblemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PokemonEntity.class)
public abstract class HarpivoirFlightMixin extends class_1314 {
    @Unique
    private static final class_2960 FMM_HARPIVOIR_ID = class_2960.method_60655("cobblemon", "harpivoir");

    /**
     * Needed only so the mixin can extend class_1314 and call its members; Mixin does not merge
     * this constructor into the target.
     */
    protected HarpivoirFlightMixin(class_1299<? extends class_1314> entityType, class_1937 world) {
        super(entityType, world);
    }

    /**
     * Injecting at TAIL lets this correction run after the entity's own tick logic, so it
     * overrides that tick's vertical movement.
     */
    @Inject(method = "tick()V", at = @At("TAIL"))
    private void fmm$keepHarpivoirAirborne(CallbackInfo ci) {
        class_1937 world = this.method_37908();
        if (!(world instanceof class_3218)) {
            return;
        }

        Pokemon pokemon = ((PokemonEntity) (Object) this).getPokemon();
        if (pokemon == null || pokemon.getSpecies() == null) {
            return;
        }
        if (!FMM_HARPIVOIR_ID.equals(pokemon.getSpecies().getResourceIdentifier())) {
            return;
        }

        // Harpivoir is always airborne: disable gravity and stabilize vertical control.
        this.method_5875(true);

        class_243 velocity = this.method_18798();
        boolean onGround = this.method_24828();
        double stabilizedVerticalVelocity;
        // Worked values: on the ground the result is 0.22; in the air, y = 0.1 gives 0.02, y =
        // -0.3 gives -0.08 and y = 0.04 gives 0.024.
        if (onGround) {
            // Small upward impulse only when resting on the ground.
            stabilizedVerticalVelocity = 0.22;
        } else if (velocity.field_1351 > 0.05) {
            // Cap ascent to a gentle glide speed.
            stabilizedVerticalVelocity = 0.02;
        } else if (velocity.field_1351 < -0.08) {
            // Clamp free-fall so Harpivoir always remains controllably airborne.
            stabilizedVerticalVelocity = -0.08;
        } else {
            // Keep a smooth float near neutral vertical speed.
            stabilizedVerticalVelocity = velocity.field_1351 * 0.6;
        }

        // Skipping tiny changes avoids damping horizontal speed every tick; for example, y = 0
        // yields 0 and y = 0.002 yields 0.0012 (difference 0.0008), so neither is written.
        if (onGround || Math.abs(stabilizedVerticalVelocity - velocity.field_1351) > 0.001) {
            this.method_18800(
                    velocity.field_1352 * 0.92,
                    stabilizedVerticalVelocity,
                    velocity.field_1350 * 0.92
            );
            this.field_6037 = true;
        }
    }
}
