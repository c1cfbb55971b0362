// Stand-in for Minecraft's PlayerEntity (class_1657), for the stand-in host: profile, inventory and hands, game mode, messages, cooldowns, screens.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

public class class_1657 extends class_1309 {
    public final class_1661 inventory = new class_1661(this);
    public class_1703 field_7512;  // currentScreenHandler
    public boolean creative, spectator;
    private final Map<class_3445, Integer> stats = new HashMap<>();
    private final GameProfile profile;
    private final class_1796 cooldowns = new class_1796();
    private int syncId;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        uuid = profile.getId();
    }

    @Override protected void baseTick() {
        super.baseTick();
        cooldowns.update();
    }
    /**
     * Every damage source is refused for creative and spectator players here, whereas Minecraft
     * lets sources that bypass invulnerability, such as falling out of the world, still hurt them.
     */
    @Override protected boolean isInvulnerableTo(class_1282 source) { return creative || spectator; }
    // A player who dies respawns where they stand with full health.
    @Override protected void onDeath(class_1282 source) {
        super.onDeath(source);
        removed = false;
        health = maxHealth;
        fireTicks = 0;
        clearStatusEffects();
    }

    // The console's attack: damages the target as this player and lets the main-hand item react to the hit.
    public boolean attack(class_1297 target, float amount) {
        boolean hit = target.damage(new class_1282(class_8111.PLAYER_ATTACK, this, this), amount);
        class_1799 stack = method_5998(class_1268.field_5808);
        if (hit && target instanceof class_1309 living && !stack.method_7960()) stack.method_7909().method_7873(stack, living, this);
        return hit;
    }
    public boolean giveItemStack(class_1799 stack) { return inventory.method_7394(stack); }

    @Override public class_1799 method_5998(class_1268 hand) {  // getStackInHand
        return hand == class_1268.field_5808 ? inventory.field_7547.get(inventory.field_7545) : inventory.field_7544.get(0);
    }
    @Override public void method_6122(class_1268 hand, class_1799 stack) {  // setStackInHand
        if (hand == class_1268.field_5808) inventory.field_7547.set(inventory.field_7545, stack);
        else inventory.field_7544.set(0, stack);
    }
    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }  // getName
    public GameProfile method_7334() { return profile; }  // getGameProfile
    public boolean method_7337() { return creative; }  // isCreative
    @Override public boolean method_7325() { return spectator; }  // isSpectator
    public class_1796 method_7357() { return cooldowns; }  // getItemCooldownManager
    public void method_7259(class_3445 stat) { stats.merge(stat, 1, Integer::sum); }  // incrementStat
    public void method_7353(class_2561 message, boolean overlay) {  // sendMessage
        System.out.println("[" + (overlay ? "actionbar" : "chat") + " -> " + profile.getName() + "] " + message.getString());
    }
    public OptionalInt method_17355(class_3908 factory) {  // openHandledScreen
        // No open screen is closed first, and a null menu still gets a sync id here; Minecraft's
        // server player closes the current screen and returns an empty result for a null menu.
        syncId = syncId % 100 + 1;
        field_7512 = factory.createMenu(syncId, inventory, this);
        System.out.println("[screen -> " + profile.getName() + "] " + factory.method_5476().getString() + ": " + field_7512);
        return OptionalInt.of(syncId);
    }
}
