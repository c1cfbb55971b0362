// Stand-in for Cobblemon's PokemonInteractionGUICreationEvent: posted as the interact wheel opens, collects the options by place.
package com.cobblemon.mod.common.api.events.pokemon.interaction;

import com.cobblemon.mod.common.client.gui.interact.wheel.InteractWheelOption;
import com.cobblemon.mod.common.client.gui.interact.wheel.Orientation;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class PokemonInteractionGUICreationEvent {
    private final UUID pokemonID;
    private final Map<Orientation, InteractWheelOption> options = new EnumMap<>(Orientation.class);

    public PokemonInteractionGUICreationEvent(UUID pokemonID) {
        this.pokemonID = pokemonID;
    }

    public UUID getPokemonID() {
        return pokemonID;
    }

    public Map<Orientation, InteractWheelOption> getOptions() {
        return options;
    }

    public void addOption(Orientation orientation, InteractWheelOption option) {
        options.put(orientation, option);
    }
}
