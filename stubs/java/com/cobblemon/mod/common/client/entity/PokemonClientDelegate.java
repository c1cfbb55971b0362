// Stand-in for Cobblemon's PokemonClientDelegate: the client side of a Pokémon entity, holding its pose state.
package com.cobblemon.mod.common.client.entity;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.entity.pokemon.PokemonSideDelegate;

public class PokemonClientDelegate extends PosableState implements PokemonSideDelegate {
}
