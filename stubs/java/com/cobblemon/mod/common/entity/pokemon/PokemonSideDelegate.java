// Stand-in for Cobblemon's PokemonSideDelegate: the side-specific part of a Pokémon entity (the client's holds its pose state).
package com.cobblemon.mod.common.entity.pokemon;

public interface PokemonSideDelegate {
}
