/*
 * Makes a tamed Pokémon entity strike back at whatever last hurt its owner. The start check reads
 * the owner's last attacker and hit time, and starts only for a valid attacker and a hit time not
 * yet answered. Start then targets that attacker, records the hit time and plays a cry animation
 * and sound. Running continues while the mob's current target stays valid.
 */
package net.nortetia.mythicalmonstrosities.cobblemon.aggro;

import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.class_1309;
import net.minecraft.class_1314;
import net.minecraft.class_1352;
import net.minecraft.class_1657;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

public class HarpivoirDefendOwnerGoal extends class_1352 {
    private final class_1314 mob;
    private class_1309 target;
    /**
     * Owner hit time already answered; it starts at 0, so an owner reading of 0 never triggers the
     * goal.
     */
    private int lastOwnerAttackedTime;
    private int lastAnnouncedOwnerAttackTime = -1; // Track which attack we cried about

    public HarpivoirDefendOwnerGoal(class_1314 mob) {
        this.mob = mob;
        // Claims a single control flag, so goals needing the same flag cannot run at the same time
        // as this one.
        this.method_6265(EnumSet.of(class_1352.class_4134.field_18408));
    }

    @Override
    public boolean method_6264() {
        if (!(mob instanceof PokemonEntity pokemonEntity)) return false;

        Pokemon pokemon = pokemonEntity.getPokemon();
        // Wild Pokémon have no owner to defend.
        if (pokemon == null || pokemon.isWild()) return false;

        class_3222 owner = pokemon.getOwnerPlayer();
        if (owner == null || !owner.method_5805()) return false;

        class_1309 ownerAttacker = owner.method_6065();
        if (ownerAttacker == null || !isValidDefensiveTarget(ownerAttacker)) return false;

        int ownerLastAttackedTime = owner.method_6117();
        // Example: the owner is hit at tick 500 while 0 is stored, so the goal starts. Start
        // stores 500, and later checks return false until a new hit changes the reading.
        if (ownerLastAttackedTime == this.lastOwnerAttackedTime) {
            return false;
        }

        this.target = ownerAttacker;
        return true;
    }

    @Override
    public void method_6269() {
        this.mob.method_5980(this.target);

        // Trigger cry once per new owner-hit event.
        if (this.mob instanceof PokemonEntity pokemonEntity) {
            Pokemon pokemon = pokemonEntity.getPokemon();
            if (pokemon != null) {
                class_3222 owner = pokemon.getOwnerPlayer();
                if (owner != null) {
                    int ownerAttackedTime = owner.method_6117();
                    this.lastOwnerAttackedTime = ownerAttackedTime;
                    if (ownerAttackedTime != this.lastAnnouncedOwnerAttackTime) {
                        pokemonEntity.playAnimation("cry", List.of());
                        // A null player argument sends the sound to all nearby listeners at the
                        // mob's block, at volume 0.75 and pitch 1.2.
                        this.mob.method_37908().method_8396(
                                null,
                                this.mob.method_24515(),
                                class_3417.field_14813,
                                class_3419.field_15251,
                                0.75f,
                                1.2f
                        );
                        this.lastAnnouncedOwnerAttackTime = ownerAttackedTime;
                    }
                }
            }
        }

        super.method_6269();
    }

    @Override
    public boolean method_6266() {
        // Checks whatever the mob targets now, not the attacker chosen at start.
        class_1309 activeTarget = this.mob.method_5968();
        return activeTarget != null && isValidDefensiveTarget(activeTarget);
    }

    private boolean isValidDefensiveTarget(class_1309 candidate) {
        // Rejects dead entities and the mob itself. Players also fail in creative, spectator or an
        // active Cobblemon battle, while any other living entity passes.
        if (!candidate.method_5805() || candidate == this.mob) return false;
        if (candidate instanceof class_1657 player) {
            if (player.method_7337() || player.method_7325()) return false;
            if (player instanceof class_3222 serverPlayer) {
                return BattleRegistry.getBattleByParticipatingPlayer(serverPlayer) == null;
            }
        }
        return true;
    }
}
