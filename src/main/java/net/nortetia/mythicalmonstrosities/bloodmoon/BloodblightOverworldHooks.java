/*
 * Gives Bloodblight to living entities hurt outside battle by a wild Pokémon marked as a blood
 * moon miniboss. register() hooks afterDamage into the after-damage event. afterDamage drops
 * blocked or zero-damage hits, and attackingPokemon finds the Pokémon behind the damage source.
 * canApplyBloodblight then filters that Pokémon, and applyBloodblight stacks the effect on the
 * target.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.nortetia.mythicalmonstrosities.effect.ModStatusEffects;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1309;

public final class BloodblightOverworldHooks {

    static final int BLOODBLIGHT_DURATION_TICKS = 200; // 10 seconds
    static final int BLOODBLIGHT_MAX_AMPLIFIER = 2;

    private BloodblightOverworldHooks() {}

    /**
     * Each call adds another listener, so calling it twice would raise the effect two levels per
     * hit.
     */
    public static void register() {
        ServerLivingEntityEvents.AFTER_DAMAGE.register(BloodblightOverworldHooks::afterDamage);
    }

    private static void afterDamage(class_1309 target,
                                    class_1282 source,
                                    float baseDamageTaken,
                                    float damageTaken,
                                    boolean blocked) {
        if (blocked || damageTaken <= 0.0f) {
            return;
        }

        PokemonEntity attacker = attackingPokemon(source);
        if (!canApplyBloodblight(attacker, target)) {
            return;
        }

        applyBloodblight(target, attacker);
    }

    /**
     * Prefers the source's attacker entity and falls back to its direct source entity only when
     * the attacker is not a Pokémon; returns null when neither is one.
     */
    private static PokemonEntity attackingPokemon(class_1282 source) {
        class_1297 attacker = source.method_5529();
        if (attacker instanceof PokemonEntity pokemonEntity) {
            return pokemonEntity;
        }

        class_1297 directSource = source.method_5526();
        return directSource instanceof PokemonEntity pokemonEntity ? pokemonEntity : null;
    }

    private static boolean canApplyBloodblight(PokemonEntity attacker, class_1309 target) {
        if (attacker == null || target == null || attacker == target) {
            return false;
        }

        // A non-null battle id means the Pokémon is in a battle, and hits made there never apply
        // the effect.
        if (attacker.getBattleId() != null) {
            return false;
        }

        Pokemon pokemon = attacker.getPokemon();
        return pokemon != null
            && !pokemon.isPlayerOwned()
            && BloodMoonMinibossMarker.isMarked(attacker);
    }

    private static void applyBloodblight(class_1309 target, PokemonEntity attacker) {
        class_1293 current = target.method_6112(ModStatusEffects.BLOODBLIGHT);
        // A fresh application starts at amplifier 0; an existing one goes up one level, capped at
        // BLOODBLIGHT_MAX_AMPLIFIER.
        int amplifier = current == null ? 0 : nextBloodblightAmplifier(current.method_5578());
        // Taking the max refreshes the timer to at least 200 ticks without cutting a longer
        // remaining duration: 50 ticks left becomes 200, while 300 left stays 300.
        int duration = current == null
            ? BLOODBLIGHT_DURATION_TICKS
            : Math.max(BLOODBLIGHT_DURATION_TICKS, current.method_5584());

        target.method_37222(
            new class_1293(
                ModStatusEffects.BLOODBLIGHT,
                duration,
                amplifier,
                false,
                true,
                true
            ),
            attacker
        );
    }

    /**
     * Worked values: 0 gives 1, 1 gives 2, and 2 stays 2; negative input is first clamped to -1,
     * so -5 gives 0.
     */
    static int nextBloodblightAmplifier(int currentAmplifier) {
        return Math.min(BLOODBLIGHT_MAX_AMPLIFIER, Math.max(-1, currentAmplifier) + 1);
    }
}
