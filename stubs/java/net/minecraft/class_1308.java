// Stand-in for Minecraft's MobEntity (class_1308), for the stand-in host: target, goal selectors, navigation and melee attack.
package net.minecraft;

public class class_1308 extends class_1309 {
    public final class_1355 field_6201 = new class_1355();  // goalSelector
    public final class_1355 field_6185 = new class_1355();  // targetSelector
    public float attackDamage = 2;
    private boolean persistent;
    private class_1309 target;
    private final class_1408 navigation;
    private final class_1333 lookControl = new class_1333(this);
    private final class_1413 visibilityCache = new class_1413(this);

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
        navigation = new class_1408(this, world);
    }

    // Physics first, then the AI: target goals, goals, one navigation step (used by the next tick's move).
    @Override public void tick() {
        super.tick();
        if (!method_5805()) return;
        field_6185.tick();
        field_6201.tick();
        navigation.tick();
    }

    public boolean tryAttack(class_1297 target) {
        return target.damage(new class_1282(class_8111.MOB_ATTACK, this, this), attackDamage);
    }

    @Override public class_2487 writeNbt(class_2487 nbt) {
        super.writeNbt(nbt);
        nbt.method_10556("PersistenceRequired", persistent);
        return nbt;
    }
    @Override public void readNbt(class_2487 nbt) {
        super.readNbt(nbt);
        persistent = nbt.method_10577("PersistenceRequired");
    }

    public class_1309 method_5968() { return target; }  // getTarget
    public void method_5980(class_1309 target) { this.target = target; }  // setTarget
    public void method_5971() { persistent = true; }  // setPersistent
    public class_1408 method_5942() { return navigation; }  // getNavigation
    public class_1333 method_5988() { return lookControl; }  // getLookControl
    public class_1413 method_5985() { return visibilityCache; }  // getVisibilityCache
    public class_1315 method_5943(class_5425 world, class_1266 difficulty, class_3730 reason, class_1315 data) { return data; }  // initialize
}
