// Stand-in for Minecraft's LivingEntity (class_1309), for the stand-in host: health, damage and death with the Fabric events, effects, hands, item use.
package net.minecraft;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    public float field_6220, field_6283;  // prevBodyYaw, bodyYaw
    public final Map<class_6880<?>, Double> attributes = new HashMap<>(Map.of(class_5134.field_23719, 0.25));
    protected float health = 20, maxHealth = 20;
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private final class_1799[] hands = {class_1799.field_8037, class_1799.field_8037};
    private class_1309 attacker;
    private int lastAttackedTime, timeUntilRegen;
    private float lastDamageTaken;
    private class_1268 activeHand;
    private class_1799 activeItem = class_1799.field_8037;
    private int itemUseTimeLeft;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) { super(type, world); }

    @Override protected double gravity() { return 0.08; }
    @Override protected void baseTick() {
        field_6220 = field_6283;
        super.baseTick();
        if (timeUntilRegen > 0) timeUntilRegen--;
        if (attacker != null && (!attacker.method_5805() || field_6012 - lastAttackedTime > 100)) attacker = null;
        effects.values().removeIf(effect -> !effect.method_5585());
        if (!activeItem.method_7960()) {
            activeItem.method_7909().method_7852(field_6002, this, activeItem, itemUseTimeLeft);
            if (--itemUseTimeLeft <= 0) {
                method_6122(activeHand, activeItem.method_7909().method_7861(activeItem, field_6002, this));
                activeItem = class_1799.field_8037;
            }
        }
    }
    @Override public void tick() {
        if (method_5805()) super.tick();
    }

    // Invulnerability, Fabric's ALLOW_DAMAGE, 10 ticks of protection after a hit, health loss, AFTER_DAMAGE, death.
    @Override public boolean damage(class_1282 source, float amount) {
        if (!method_5805() || isInvulnerableTo(source)) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        float taken = amount;
        if (timeUntilRegen > 10) {
            if (amount <= lastDamageTaken) return false;
            taken = amount - lastDamageTaken;
        } else {
            timeUntilRegen = 20;
        }
        lastDamageTaken = amount;
        if (source.method_5529() instanceof class_1309 living) {
            attacker = living;
            lastAttackedTime = field_6012;
        }
        // Health drops by the full amount taken here, without the armor, resistance, enchantment
        // and absorption reductions Minecraft applies before health is lost.
        health = Math.max(0, health - taken);
        // The blocked argument is always false in this stub, since no shield check is made.
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, taken, false);
        if (health <= 0) onDeath(source);
        return true;
    }
    protected boolean isInvulnerableTo(class_1282 source) { return false; }
    /**
     * Unlike Minecraft, which leaves a dead living entity in the world for a 20-tick death
     * animation, this stub handles death all at once here.
     */
    protected void onDeath(class_1282 source) {
        System.out.println("[death] " + this + " (" + source.type.method_29177() + ")");
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        method_31472();
    }
    @Override public boolean method_5805() { return super.method_5805() && health > 0; }  // isAlive

    @Override public class_2487 writeNbt(class_2487 nbt) {
        super.writeNbt(nbt);
        nbt.method_10549("Health", health);
        return nbt;
    }
    @Override public void readNbt(class_2487 nbt) {
        super.readNbt(nbt);
        if (nbt.method_10545("Health")) health = (float) nbt.method_10574("Health");
    }

    public float method_6032() { return health; }  // getHealth
    /**
     * Max health is a fixed field in this stub rather than the max-health attribute value that
     * Minecraft reads.
     */
    public float method_6063() { return maxHealth; }  // getMaxHealth
    public class_1309 method_6065() { return attacker; }  // getAttacker
    public int method_6117() { return lastAttackedTime; }  // getLastAttackedTime
    /**
     * A missing attribute gives 0 in this stub, unlike Minecraft's attribute container, which
     * throws.
     */
    public double method_45325(class_6880<?> attribute) { return attributes.getOrDefault(attribute, 0.0); }  // getAttributeValue

    public boolean method_6092(class_1293 effect) { return method_37222(effect, null); }  // addStatusEffect
    // A higher amplifier, or the same amplifier for longer, replaces the running effect.
    public boolean method_37222(class_1293 effect, class_1297 source) {  // addStatusEffect
        class_1293 old = effects.get(effect.method_5579());
        if (old != null && (effect.method_5578() < old.method_5578()
                || effect.method_5578() == old.method_5578() && effect.method_5584() <= old.method_5584())) return false;
        effects.put(effect.method_5579(), effect);
        return true;
    }
    public class_1293 method_6112(class_6880<class_1291> type) { return effects.get(type); }  // getStatusEffect
    public Collection<class_1293> method_6026() { return effects.values(); }  // getStatusEffects
    protected void clearStatusEffects() { effects.clear(); }

    public class_1799 method_5998(class_1268 hand) { return hands[hand.ordinal()]; }  // getStackInHand
    public class_1799 method_6047() { return method_5998(class_1268.field_5808); }  // getMainHandStack
    public void method_6122(class_1268 hand, class_1799 stack) { hands[hand.ordinal()] = stack; }  // setStackInHand
    public void method_6019(class_1268 hand) {  // setCurrentHand: starts using the item in that hand
        activeHand = hand;
        activeItem = method_5998(hand);
        itemUseTimeLeft = activeItem.method_7935(this);
    }
    public void stopUsingItem() {
        if (!activeItem.method_7960()) activeItem.method_7909().method_7840(activeItem, field_6002, this, itemUseTimeLeft);
        activeItem = class_1799.field_8037;
    }
    public boolean method_6115() { return !activeItem.method_7960(); }  // isUsingItem
    public class_1799 method_6030() { return activeItem; }  // getActiveItem
    public int method_6014() { return itemUseTimeLeft; }  // getItemUseTimeLeft
}
