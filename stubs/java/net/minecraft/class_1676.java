// Stand-in for Minecraft's ProjectileEntity (class_1676), for the stand-in host: flies by its velocity and calls its hit hooks on an entity or a solid block.
package net.minecraft;

public class class_1676 extends class_1297 {
    private class_1297 owner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) { super(type, world); }

    @Override public void tick() {
        baseTick();
        class_243 from = method_19538(), to = from.method_1019(method_18798());
        class_243 block = firstSolid(from, to);
        if (block != null) to = block;
        class_238 box = method_5829().method_18804(method_18798()).method_1014(1.0);
        class_239 hit = class_1675.method_18075(this, from, to, box, this::method_26958, Double.MAX_VALUE);
        if (hit == null && block != null) hit = new class_3965(block, class_2338.method_49638(block));
        if (hit != null) method_7488(hit);
        if (method_31481()) return;
        method_5814(to.field_1352, to.field_1351, to.field_1350);
        method_18799(method_18798().method_1021(0.99).method_1031(0, noGravity ? 0 : -0.05, 0));
    }

    protected boolean method_26958(class_1297 entity) { return entity instanceof class_1309 && entity.method_5805() && !entity.method_7325() && entity != owner; }  // canHit: living entities only
    protected void method_7488(class_239 hit) {  // onCollision
        if (hit instanceof class_3966 entityHit) method_7454(entityHit);
        else method_24920((class_3965) hit);
    }
    protected void method_7454(class_3966 hit) { }  // onEntityHit
    protected void method_24920(class_3965 hit) { }  // onBlockHit

    public class_1297 method_24921() { return owner; }  // getOwner
    public void method_7432(class_1297 owner) { this.owner = owner; }  // setOwner
    // Aims along (x, y, z) at the given speed, spread by the divergence.
    public void method_7485(double x, double y, double z, float speed, float divergence) {  // setVelocity
        class_243 dir = new class_243(x, y, z).method_1029();
        double spread = 0.0172275 * divergence;
        class_243 v = dir.method_1031((random.method_43057() - random.method_43057()) * spread, (random.method_43057() - random.method_43057()) * spread,
                (random.method_43057() - random.method_43057()) * spread).method_1021(speed);
        method_18799(v);
        yaw = (float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350));
        pitch = (float) Math.toDegrees(Math.atan2(v.field_1351, Math.sqrt(v.method_37268())));
    }
    // Aims where the shooter looks (pitch, yaw, plus roll on the pitch) and adds the shooter's own motion.
    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {  // setVelocity
        double p = Math.toRadians(pitch), w = Math.toRadians(yaw);
        method_7485(-Math.sin(w) * Math.cos(p), -Math.sin(Math.toRadians(pitch + roll)), Math.cos(w) * Math.cos(p), speed, divergence);
        class_243 s = shooter.method_18798();
        method_18799(method_18798().method_1031(s.field_1352, shooter.method_24828() ? 0 : s.field_1351, s.field_1350));
    }
}
