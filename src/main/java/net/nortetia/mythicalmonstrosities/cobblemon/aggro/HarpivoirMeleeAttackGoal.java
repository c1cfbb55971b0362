/*
 * Melee attack behavior for a wild Pokémon entity, striking every 12 ticks. Start and continue
 * both require the Pokémon to be wild and its current target not to be a player in a Cobblemon
 * battle before deferring to the parent melee goal. Each strike skips creative and spectator
 * players and, on a server world, plays the "physical" animation before the parent hit.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.aggro;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1366;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class HarpivoirMeleeAttackGoal extends class_1366 {
    private final class_1314 mob;
    private static final int ATTACK_INTERVAL_TICKS = 12;

    public HarpivoirMeleeAttackGoal(class_1314 mob, double speed) {
        super(mob, speed, true);
        this.mob = mob;
    }

    private boolean isTargetPlayerInBattle() {
        if (mob.method_5968() instanceof class_1657 player) {
            if (player instanceof class_3222 serverPlayer) {
                return BattleRegistry.getBattleByParticipatingPlayer(serverPlayer) != null;
            }
        }
        return false;
    }

    /**
     * False for any mob that is not a Pokémon entity or whose Pokémon data is null, so such mobs
     * never run this goal.
     */
    private boolean isWildHarpivoir() {
        if (mob instanceof PokemonEntity pokemonEntity) {
            Pokemon pokemon = pokemonEntity.getPokemon();
            return pokemon != null && pokemon.isWild();
        }
        return false;
    }

    @Override
    public boolean method_6264() {
        if (!isWildHarpivoir()) return false;
        if (isTargetPlayerInBattle()) return false;
        return super.method_6264();
    }

    @Override
    public boolean method_6266() {
        if (!isWildHarpivoir()) return false;
        if (isTargetPlayerInBattle()) return false;
        return super.method_6266();
    }

    @Override
    protected int method_28349() {
        // 12 ticks is 0.6 seconds at 20 ticks per second, faster than the blood moon goal's 18.
        return ATTACK_INTERVAL_TICKS;
    }

    @Override
    protected void method_6288(class_1309 target) {
        // Creative and spectator players are never attacked.
        if (target instanceof class_1657 player && (player.method_7337() || player.method_7325())) {
            return;
        }

        if (this.mob instanceof PokemonEntity pokemonEntity && this.mob.method_37908() instanceof class_3218) {
            pokemonEntity.playAnimation("physical", List.of());
        }

        super.method_6288(target);
    }
}
