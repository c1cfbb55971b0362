/*
 * Lets a wild Pokémon entity pick a player as its target from up to 64 blocks away. The parent
 * goal searches for the player and fills field_6644. The start and continue checks then reject
 * tame Pokémon and players in creative, spectator or a Cobblemon battle, and the continue check
 * runs these tests before asking the parent whether to keep chasing.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.aggro;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_1308;
import net.minecraft.class_1400;
import net.minecraft.class_1657;
import net.minecraft.class_3222;

public class HarpivoirTargetPlayerGoal extends class_1400<class_1657> {
    private static final double HARPIVOIR_AGGRO_RANGE = 64.0;
    private final class_1308 mob;

    public HarpivoirTargetPlayerGoal(class_1308 mob) {
        super(mob, class_1657.class, true);
        this.mob = mob;
    }

    @Override
    protected double method_6326() {
        return HARPIVOIR_AGGRO_RANGE;
    }

    private boolean isPlayerInBattle(class_1657 player) {
        if (player instanceof class_3222 serverPlayer) {
            return BattleRegistry.getBattleByParticipatingPlayer(serverPlayer) != null;
        }
        return false;
    }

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
        if (!super.method_6264()) return false;

        if (this.field_6644 instanceof class_1657 player) {
            if (player.method_7337() || player.method_7325()) return false;
            return !isPlayerInBattle(player);
        }
        return false;
    }

    @Override
    public boolean method_6266() {
        if (!isWildHarpivoir()) return false;

        // field_6644 still holds the player found when the goal started, so these checks follow
        // that same player.
        if (this.field_6644 instanceof class_1657 player) {
            if (player.method_7337() || player.method_7325()) return false;
            if (isPlayerInBattle(player)) return false;
            return super.method_6266();
        }
        return false;
    }
}
