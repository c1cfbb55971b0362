// Stand-in for Cobblemon's Pokemon: one Pokémon's species, level, health, friendship, shininess, aspects, held item, owner and persistent data.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.evolution.Evolution;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class Pokemon {
    private static final FormData STANDARD_FORM = new FormData("Normal");
    private final UUID uuid = UUID.randomUUID();
    private Species species;
    private int level = 1;
    private int currentHealth;
    private int friendship;
    private boolean shiny;
    private float scaleModifier = 1.0F;
    private String ability;
    private class_1799 heldItem = class_1799.field_8037;
    private class_2487 persistentData = new class_2487();
    private Set<String> forcedAspects = new LinkedHashSet<>();
    private Set<String> aspects = new LinkedHashSet<>();
    private UUID ownerUuid;
    private class_3222 ownerPlayer;
    private PokemonEntity entity;

    public Pokemon() { }  // blank until loadFromNBT fills it, as for an entity read back from a save

    public Pokemon(Species species) {
        this.species = species;
        this.ability = species.getAbilities().isEmpty() ? null : species.getAbilities().get(0);
    }

    public UUID getUuid() { return uuid; }
    public Species getSpecies() { return species; }
    public void setSpecies(Species species) { this.species = species; }
    /**
     * Every Pokémon reports one shared form named Normal here, whereas Cobblemon keeps each
     * Pokémon's own form of its species.
     */
    public FormData getForm() { return STANDARD_FORM; }
    public List<ElementalType> getTypes() { return species.getTypes(); }
    public List<Evolution> getEvolutions() { return species.getEvolutions(); }
    public boolean hasLabels(String... labels) { return species.getLabels().containsAll(List.of(labels)); }

    public int getLevel() { return level; }
    public void setLevel(int level) {  // keeps the share of health left, as Cobblemon does
        double ratio = Math.min(1.0, (double) currentHealth / getMaxHealth());
        this.level = level;
        setCurrentHealth((int) Math.ceil(ratio * getMaxHealth()));
    }
    /**
     * IVs and EVs are left out, while Cobblemon adds them to twice the base before scaling by
     * level; base 45 at level 10 gives 2*45*10/100 + 10 + 10 = 29 here.
     */
    public int getMaxHealth() { return 2 * species.getBaseHp() * level / 100 + level + 10; }
    public int getCurrentHealth() { return currentHealth; }
    public void setCurrentHealth(int health) { currentHealth = Math.max(0, Math.min(health, getMaxHealth())); }
    public int getFriendship() { return friendship; }
    public int getMaxFriendship() { return 255; }
    public void setFriendship(int friendship) { this.friendship = Math.max(0, Math.min(friendship, getMaxFriendship())); }
    public boolean getShiny() { return shiny; }
    public void setShiny(boolean shiny) {
        this.shiny = shiny;
        updateAspects();
    }
    public float getScaleModifier() { return scaleModifier; }
    public void setScaleModifier(float scaleModifier) { this.scaleModifier = scaleModifier; }
    public String getAbility() { return ability; }
    public void setAbility(String ability) { this.ability = ability; }

    public class_1799 heldItem() { return heldItem; }
    public class_1799 swapHeldItem(class_1799 stack, boolean decrement) {
        class_1799 received = stack.method_7972();
        if (decrement && !stack.method_7960()) {
            received.method_7939(1);
            stack.method_7934(1);
        }
        class_1799 returned = heldItem;
        heldItem = received;
        CobblemonEvents.HELD_ITEM_POST.emit(new CobblemonEvents.HeldItemPostEvent(this, received, returned));
        return returned;
    }
    public class_1799 removeHeldItem() { return swapHeldItem(class_1799.field_8037, false); }

    public class_2487 getPersistentData() { return persistentData; }
    public void setPersistentData$common(class_2487 persistentData) { this.persistentData = persistentData; }

    public Set<String> getForcedAspects() { return forcedAspects; }
    public void setForcedAspects(Set<String> forcedAspects) { this.forcedAspects = new LinkedHashSet<>(forcedAspects); }
    public Set<String> getAspects() { return aspects; }
    /**
     * Only forced aspects and shiny make up the set here, whereas Cobblemon also gathers aspects
     * from its registered aspect providers, such as gender.
     */
    public void updateAspects() {
        Set<String> updated = new LinkedHashSet<>(forcedAspects);
        if (shiny) {
            updated.add("shiny");
        }
        aspects = updated;
    }

    public class_3222 getOwnerPlayer() {  // an owner read back from a save is found among the online players by the UUID
        if (ownerPlayer == null && ownerUuid != null && entity != null) ownerPlayer = entity.method_5682().method_3760().method_14602(ownerUuid);
        return ownerPlayer;
    }
    public void setOwnerPlayer(class_3222 ownerPlayer) {
        this.ownerPlayer = ownerPlayer;
        ownerUuid = ownerPlayer == null ? null : ownerPlayer.method_5667();
    }
    public boolean isPlayerOwned() { return ownerUuid != null; }
    public boolean isWild() { return ownerUuid == null; }
    public boolean belongsTo(class_1657 player) { return player.method_5667().equals(ownerUuid); }

    public PokemonEntity getEntity() { return entity; }
    public void setEntity(PokemonEntity entity) { this.entity = entity; }

    // What Cobblemon keeps of a Pokémon in its entity's save
    public class_2487 saveToNBT(class_2487 nbt) {
        // Far fewer fields are saved here than Cobblemon saves, which also include moves, IVs,
        // EVs, nature and gender.
        nbt.method_10582("Species", species.getResourceIdentifier().toString());
        nbt.method_10569("Level", level);
        nbt.method_10569("Health", currentHealth);
        nbt.method_10569("Friendship", friendship);
        nbt.method_10556("Shiny", shiny);
        nbt.method_10549("ScaleModifier", scaleModifier);
        if (ability != null) nbt.method_10582("Ability", ability);
        class_2487 aspectTags = new class_2487();
        forcedAspects.forEach(aspect -> aspectTags.method_10556(aspect, true));
        nbt.method_10566("ForcedAspects", aspectTags);
        if (ownerUuid != null) nbt.method_25927("Owner", ownerUuid);
        if (!heldItem.method_7960()) nbt.method_10566("HeldItem", heldItem.method_57358(null));
        nbt.method_10566("PersistentData", persistentData);
        return nbt;
    }
    public void loadFromNBT(class_2487 nbt) {
        species = PokemonSpecies.INSTANCE.getByName(nbt.method_10558("Species"));
        level = nbt.method_10550("Level");
        currentHealth = nbt.method_10550("Health");
        friendship = nbt.method_10550("Friendship");
        scaleModifier = (float) nbt.method_10574("ScaleModifier");
        ability = nbt.method_10545("Ability") ? nbt.method_10558("Ability") : null;
        forcedAspects = new LinkedHashSet<>(nbt.method_10562("ForcedAspects").method_10541());
        setShiny(nbt.method_10577("Shiny"));
        ownerUuid = nbt.method_25926("Owner");
        heldItem = class_1799.method_57360(null, nbt.method_10562("HeldItem")).orElse(class_1799.field_8037);
        persistentData = nbt.method_10562("PersistentData");
    }

    /** Sends this Pokémon out at pos (the host's send-out; one already out is recalled first) and fires POKEMON_SENT_POST. */
    public PokemonEntity sendOut(class_3218 world, class_243 pos) {
        if (entity != null) entity.method_31472();
        PokemonEntity sent = new PokemonEntity(world, this, CobblemonEntities.POKEMON);
        sent.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, 0.0F, 0.0F);
        world.method_8649(sent);
        CobblemonEvents.POKEMON_SENT_POST.emit(new CobblemonEvents.PokemonSentPostEvent(this, sent, world));
        return sent;
    }

    @Override
    public String toString() {
        return "level " + level + ", friendship " + friendship + (aspects.isEmpty() ? "" : ", aspects " + aspects)
                + (heldItem.method_7960() ? "" : ", holding " + heldItem)
                + (getOwnerPlayer() == null ? "" : ", owner " + getOwnerPlayer().method_5477().getString());
    }
}
