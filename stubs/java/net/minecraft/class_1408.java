// Stand-in for Minecraft's EntityNavigation (class_1408), for the stand-in host: a straight walk to the target point, one step per tick.
package net.minecraft;

public class class_1408 {
    protected final class_1308 field_6684;  // entity
    private class_243 target;
    private double speed;

    public class_1408(class_1308 mob, class_1937 world) { field_6684 = mob; }

    public boolean method_6337(double x, double y, double z, double speed) {  // startMovingTo
        target = new class_243(x, y, z);
        this.speed = speed;
        return true;
    }
    public void method_6340() { target = null; }  // stop
    public boolean method_6357() { return target == null; }  // isIdle

    // Sets the mob's velocity one step (speed x movement speed) toward the target, jumping when a block is in the way;
    // mobs without gravity also step up or down. Arrived within half a block: idle.
    void tick() {
        if (target == null) return;
        class_1308 mob = field_6684;
        class_243 d = target.method_1020(mob.method_19538());
        double horizontal = Math.sqrt(d.method_37268());
        if (horizontal < 0.5 && (!mob.noGravity || Math.abs(d.field_1351) < 0.5)) {
            target = null;
            return;
        }
        double step = speed * mob.method_45325(class_5134.field_23719);
        double vy = mob.noGravity ? Math.max(-step, Math.min(step, d.field_1351))
                : mob.field_5976 && mob.method_24828() ? 0.42 : mob.method_18798().field_1351;
        double scale = horizontal == 0 ? 0 : Math.min(step, horizontal) / horizontal;
        mob.method_18800(d.field_1352 * scale, vy, d.field_1350 * scale);
        mob.yaw = (float) Math.toDegrees(Math.atan2(d.field_1350, d.field_1352)) - 90.0F;
    }
}
