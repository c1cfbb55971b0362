// Stand-in for Cobblemon's PokemonEntity: a Pokémon in the world, a PathAwareEntity carrying its Pokemon.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.spawning.SpawnCause;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.client.entity.PokemonClientDelegate;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.evolution.variants.ItemInteractionEvolution;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1314;
import net.minecraft.class_1408;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2940;

public class PokemonEntity extends class_1314 {
    private static final class_2940<Float> SPAWN_DIRECTION = new class_2940<>();
    private static final class_2940<Set<String>> ASPECTS = new class_2940<>();
    private static final class_2940<Float> SCALE_MODIFIER = new class_2940<>();
    private final Pokemon pokemon;
    private final PokemonSideDelegate delegate;
    private UUID battleId;
    private SpawnCause spawnCause;

    public PokemonEntity(class_1937 world, Pokemon pokemon, class_1299<? extends PokemonEntity> type) {
        super(type, world);
        this.pokemon = pokemon;
        // a client world's copy follows the server's entity and leaves the Pokémon's own entity alone
        delegate = world.field_9236 ? new PokemonClientDelegate() : new PokemonSideDelegate() { };
        if (!world.field_9236) pokemon.setEntity(this);
    }

    public static class_2940<Float> getSPAWN_DIRECTION() { return SPAWN_DIRECTION; }
    public static class_2940<Set<String>> getASPECTS() { return ASPECTS; }
    public static class_2940<Float> getSCALE_MODIFIER() { return SCALE_MODIFIER; }

    public Pokemon getPokemon() { return pokemon; }
    public PokemonSideDelegate getDelegate() { return delegate; }
    public class_1408 getNavigation() { return method_5942(); }
    public Set<String> getAspects() { return pokemon.getAspects(); }
    public UUID getBattleId() { return battleId; }
    public void setBattleId(UUID battleId) { this.battleId = battleId; }
    public PokemonBattle getBattle() { return battleId == null ? null : BattleRegistry.getBattle(battleId); }
    public SpawnCause getSpawnCause() { return spawnCause; }
    public void setSpawnCause(SpawnCause spawnCause) { this.spawnCause = spawnCause; }

    // interactMob: the item in hand evolves the owner's Pokémon when an item-interaction evolution names it and passes
    public class_1269 method_5992(class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!pokemon.belongsTo(player)) return class_1269.field_5811;
        for (Evolution evolution : pokemon.getEvolutions()) {
            if (evolution instanceof ItemInteractionEvolution itemEvolution
                    && itemEvolution.testContext(pokemon, new ItemInteractionEvolution.ItemInteractionContext(stack, method_37908()))
                    && itemEvolution.test(pokemon)) {
                itemEvolution.forceEvolve(pokemon);
                stack.method_57008(1, player);
                return class_1269.field_5812;
            }
        }
        return class_1269.field_5811;
    }

    public void playAnimation(String animation, List<String> expressions) {
        System.out.println("[animation] " + pokemon.getSpecies().getName() + " #" + method_5628() + ": " + animation);
    }

    @Override public class_2561 method_5477() { return class_2561.method_43470(pokemon.getSpecies().getName()); }
    /**
     * Adds nothing to the base entity tick, whereas Cobblemon's tick runs the Pokémon entity's own
     * per-tick behaviour.
     */
    @Override public void tick() { super.tick(); }
    @Override public boolean damage(class_1282 source, float amount) { return super.damage(source, amount); }
    @Override public class_2487 writeNbt(class_2487 nbt) {  // the entity's data holds its Pokémon
        super.writeNbt(nbt);
        nbt.method_10566("Pokemon", pokemon.saveToNBT(new class_2487()));
        return nbt;
    }
    @Override public void readNbt(class_2487 nbt) {
        super.readNbt(nbt);
        if (nbt.method_10545("Pokemon")) pokemon.loadFromNBT(nbt.method_10562("Pokemon"));
    }
}
