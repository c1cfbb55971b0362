// Stand-in for Minecraft's TrackTargetGoal (class_1405), for the stand-in host: keeps the mob's target while it lives, is in range, can be hurt and was seen in the last 60 ticks.
package net.minecraft;

public abstract class class_1405 extends class_1352 {
    protected final class_1308 field_6660;  // mob
    protected final boolean field_6658;  // checkVisibility
    private int unseenTicks;

    public class_1405(class_1308 mob, boolean checkVisibility) {
        field_6660 = mob;
        field_6658 = checkVisibility;
    }

    // shouldContinue: a target out of sight is kept for 60 ticks
    @Override public boolean method_6266() {
        class_1309 target = field_6660.method_5968();
        if (target == null || !canKeep(target)) return false;
        unseenTicks = !field_6658 || field_6660.method_5985().method_6369(target) ? 0 : unseenTicks + 1;
        return unseenTicks <= 60;
    }
    @Override public void method_6270() {  // stop
        field_6660.method_5980(null);
        unseenTicks = 0;
    }

    boolean canTrack(class_1309 target) { return canKeep(target) && (!field_6658 || field_6660.method_5985().method_6369(target)); }
    private boolean canKeep(class_1309 target) {
        double range = method_6326();
        return target != field_6660 && target.method_5805() && !(target instanceof class_1657 p && (p.method_7337() || p.method_7325()))
                && field_6660.method_5858(target) <= range * range;
    }
    protected double method_6326() { return 16.0; }  // getFollowRange: the mobs' default follow range
}
