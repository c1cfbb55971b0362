/*
 * Detects when a client-side battle move instruction is Umbral Flurry and starts the afterimage
 * effect on the user's entity. After invoke finishes, the effect id is checked first and the move
 * name second. A match with a non-null user entity calls UmbralFlurryAfterimageTracker.trigger.
 */
package net.nortetia.mythicalmonstrosities.mixin;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.battles.interpreter.instructions.MoveInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.nortetia.mythicalmonstrosities.cobblemon.client.UmbralFlurryAfterimageTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap = false because the Cobblemon target and method names are used exactly as written, without
 * mapping.
 */
@Environment(EnvType.CLIENT)
@Mixin(value = MoveInstruction.class, remap = false)
public abstract class MoveInstructionMixin {
    private static final String UMBRAL_FLURRY_ID = "umbralflurry";

    @Inject(method = "invoke", at = @At("TAIL"), remap = false)
    private void fai$trackUmbralFlurry(PokemonBattle battle, CallbackInfo ci) {
        MoveInstruction self = (MoveInstruction) (Object) this;

        if (!isUmbralFlurry(self)) {
            return;
        }

        BattlePokemon userPokemon = self.getUserPokemon();
        if (userPokemon == null || userPokemon.getEntity() == null) {
            return;
        }

        UmbralFlurryAfterimageTracker.trigger(userPokemon.getEntity());
    }

    private static boolean isUmbralFlurry(MoveInstruction instruction) {
        String effectId = instruction.getEffect().getId();
        if (effectId != null && isUmbralFlurryId(effectId)) {
            return true;
        }

        MoveTemplate move = instruction.getMove();
        if (move == null || move.getName() == null) {
            return false;
        }

        // Move names are lowercased and lose spaces and underscores, so "Umbral Flurry" and
        // "UMBRAL_FLURRY" both become umbralflurry; hyphens are kept, so "Umbral-Flurry" fails
        // here.
        String normalized = move.getName()
                .toLowerCase(Locale.ROOT)
                .replace(" ", "")
                .replace("_", "");

        return UMBRAL_FLURRY_ID.equals(normalized);
    }

    private static boolean isUmbralFlurryId(String effectId) {
        // Effect ids also lose hyphens, so "umbral-flurry" matches here, though the same text as a
        // move name would not.
        String normalized = effectId
                .toLowerCase(Locale.ROOT)
                .replace(" ", "")
                .replace("_", "")
                .replace("-", "");

        return UMBRAL_FLURRY_ID.equals(normalized);
    }
}
