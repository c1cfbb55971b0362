// Stand-in for Minecraft's MeleeAttackGoal (class_1366), for the stand-in host: chases the mob's target and hits it when in reach and cooled down.
package net.minecraft;

import java.util.EnumSet;

public class class_1366 extends class_1352 {
    protected final class_1314 field_6503;  // mob
    private final double speed;
    private int cooldown;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        field_6503 = mob;
        this.speed = speed;
        method_6265(EnumSet.of(class_4134.field_18405, class_4134.field_18406));
    }

    @Override public boolean method_6264() {  // canStart
        class_1309 target = field_6503.method_5968();
        return target != null && target.method_5805();
    }
    @Override public boolean method_6266() {  // shouldContinue
        return method_6264() && !(field_6503.method_5968() instanceof class_1657 p && (p.method_7337() || p.method_7325()));
    }
    @Override public void method_6269() { cooldown = 0; }  // start
    @Override public void method_6270() { field_6503.method_5942().method_6340(); }  // stop
    @Override public void method_6268() {  // tick
        class_1309 target = field_6503.method_5968();
        if (target == null) return;
        field_6503.method_5988().method_6226(target, 30.0F, 30.0F);
        field_6503.method_5942().method_6337(target.method_23317(), target.method_23318(), target.method_23321(), speed);
        cooldown = Math.max(cooldown - 1, 0);
        method_6288(target);
    }

    protected void method_6288(class_1309 target) {  // attack: when the target's box is within reach
        if (cooldown <= 0 && field_6503.method_5829().method_1014(0.8).method_994(target.method_5829()) && field_6503.method_5985().method_6369(target)) {
            cooldown = method_28349();
            field_6503.tryAttack(target);
        }
    }
    protected int method_28349() { return 20; }  // getMaxCooldown
}
