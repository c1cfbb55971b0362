// Stand-in for Cobblemon's MoveInstruction: a Showdown "move" line of a battle; invoking it shows the move being used.
package com.cobblemon.mod.common.battles.interpreter.instructions;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.battles.interpreter.Effect;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

public class MoveInstruction {
    private final BattlePokemon userPokemon;
    private final MoveTemplate move;
    private final Effect effect;

    public MoveInstruction(BattlePokemon userPokemon, MoveTemplate move, Effect effect) {
        this.userPokemon = userPokemon;
        this.move = move;
        this.effect = effect;
    }

    public BattlePokemon getUserPokemon() {
        return userPokemon;
    }

    public MoveTemplate getMove() {
        return move;
    }

    public Effect getEffect() {
        return effect;
    }

    /**
     * The battle argument is ignored and the move is only printed by its effect id; Cobblemon's
     * instruction instead dispatches the move's message into the battle.
     */
    public void invoke(PokemonBattle battle) {
        System.out.println("move " + effect.getId() + " used");
    }
}
