/*
 * Decides whether a Cobblemon PokemonEntity counts as a blood moon miniboss, and whether miniboss
 * visuals apply to it. isMarked tries several independent markers in turn: a command tag, the
 * client marker aspect, a boolean under PERSISTENT_ROOT in the Pokemon's persistent NBT, and
 * finally a name prefix. The public constants hold the string keys for tags, aspects and NBT
 * fields that other code reads and writes. Red-eye rendering follows the miniboss markers, but it
 * is suppressed for a Milotic that carries the "bloodmoon" aspect.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_2487;

public final class BloodMoonMinibossMarker {
    public static final String COMMAND_TAG = "fmm_blood_moon_miniboss";
    public static final String CLIENT_MARKER_ASPECT = "fmm_blood_moon_miniboss";
    public static final String CLIENT_MODEL_AURA_ASPECT = "fmm_blood_moon_miniboss_model_aura";
    public static final String LEGACY_CLIENT_VISUAL_AURA_ASPECT = "fmm_blood_moon_miniboss_aura";

    public static final String PERSISTENT_ROOT = "faismythicalmonstrosities";
    public static final String NBT_MINIBOSS = "blood_moon_miniboss";
    public static final String NBT_TITLE = "blood_moon_miniboss_title";
    public static final String NBT_CONDITION = "blood_moon_spawn_condition";
    public static final String NBT_REWARD_CLAIMED = "blood_moon_miniboss_reward_claimed";
    public static final String NBT_SPAWNED_AT = "blood_moon_miniboss_spawned_at";
    public static final String NBT_PERSISTENT_BY_FMM = "blood_moon_miniboss_persistent_by_fmm";
    public static final String NBT_AURA_APPLIED = "blood_moon_miniboss_aura_applied";
    public static final String NBT_GUARD_X = "blood_moon_miniboss_guard_x";
    public static final String NBT_GUARD_Y = "blood_moon_miniboss_guard_y";
    public static final String NBT_GUARD_Z = "blood_moon_miniboss_guard_z";

    private static final String BLOODMOON_ASPECT = "bloodmoon";
    private static final String MILOTIC_SPECIES_PATH = "milotic";

    private BloodMoonMinibossMarker() {
    }

    /**
     * Returns true at the first marker found. A null Pokemon ends the check before both the NBT
     * and the name tests, so a name-only marker is then missed.
     */
    public static boolean isMarked(PokemonEntity entity) {
        if (entity == null) {
            return false;
        }
        if (entity.method_5752().contains(COMMAND_TAG)) {
            return true;
        }
        if (hasAspect(entity, CLIENT_MARKER_ASPECT)) {
            return true;
        }
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return false;
        }
        if (isMarkedPersistentData(pokemon.getPersistentData())) {
            return true;
        }
        // method_5797 is called twice and must be non-null before getString; any value starting
        // with "Blood Moon " (trailing space included) counts as marked.
        return entity.method_5797() != null && entity.method_5797().getString().startsWith("Blood Moon ");
    }

    /**
     * Requires the PERSISTENT_ROOT key to exist before reading NBT_MINIBOSS inside it; null data
     * or a missing root means not marked.
     */
    public static boolean isMarkedPersistentData(class_2487 persistentData) {
        return persistentData != null
                && persistentData.method_10545(PERSISTENT_ROOT)
                && persistentData.method_10562(PERSISTENT_ROOT).method_10577(NBT_MINIBOSS);
    }

    /**
     * Checks only the model aura aspect; the other miniboss markers do not turn on the aura.
     */
    public static boolean shouldRenderMinibossModelAura(PokemonEntity entity) {
        return hasAspect(entity, CLIENT_MODEL_AURA_ASPECT);
    }

    /**
     * True for any marked miniboss or any holder of the model aura aspect, unless the entity is a
     * bloodmoon Milotic.
     */
    public static boolean shouldRenderMinibossRedEyes(PokemonEntity entity) {
        return (isMarked(entity) || hasAspect(entity, CLIENT_MODEL_AURA_ASPECT)) && !isBloodmoonMilotic(entity);
    }

    /**
     * Entity aspects are checked first, then the Pokemon's own aspects and its forced aspects; a
     * null entity, aspect or Pokemon yields false.
     */
    private static boolean hasAspect(PokemonEntity entity, String aspect) {
        if (entity == null || aspect == null) {
            return false;
        }
        if (entity.getAspects().contains(aspect)) {
            return true;
        }
        Pokemon pokemon = entity.getPokemon();
        return pokemon != null
                && (pokemon.getAspects().contains(aspect) || pokemon.getForcedAspects().contains(aspect));
    }

    /**
     * Both conditions must hold: the species identifier matches MILOTIC_SPECIES_PATH, and
     * "bloodmoon" appears in any of the three aspect sets. A missing Pokemon or species yields
     * false.
     */
    private static boolean isBloodmoonMilotic(PokemonEntity entity) {
        if (entity == null) {
            return false;
        }
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null || pokemon.getSpecies() == null) {
            return false;
        }
        if (!MILOTIC_SPECIES_PATH.equals(pokemon.getSpecies().getResourceIdentifier().method_12832())) {
            return false;
        }
        return entity.getAspects().contains(BLOODMOON_ASPECT)
                || pokemon.getAspects().contains(BLOODMOON_ASPECT)
                || pokemon.getForcedAspects().contains(BLOODMOON_ASPECT);
    }
}
