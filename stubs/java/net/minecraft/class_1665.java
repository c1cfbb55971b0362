// Stand-in for Minecraft's PersistentProjectileEntity (class_1665), for the stand-in host: deals its damage times its speed on a hit, sticks in blocks.
package net.minecraft;

public class class_1665 extends class_1676 {
    private double damage = 2.0;
    private boolean inGround;
    private int inGroundTime;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world) { super(type, world); }
    protected class_1665(class_1299<? extends class_1665> type, class_1309 owner, class_1937 world, class_1799 stack, class_1799 shotFrom) {
        super(type, world);
        method_5814(owner.method_23317(), owner.method_33571().field_1351 - 0.1, owner.method_23321());
        method_7432(owner);
    }

    @Override public void tick() {
        if (!inGround) super.tick();
        else if (++inGroundTime >= 1200) method_31472();
    }
    @Override protected void method_7454(class_3966 hit) {  // onEntityHit
        class_1297 owner = method_24921();
        // Only speed times damage, rounded up, is dealt here; Minecraft adds a random bonus for
        // critical shots and also applies knockback and fire.
        float amount = (float) Math.ceil(method_18798().method_1033() * damage);
        hit.method_17782().damage(method_48923().method_48811(this, owner == null ? this : owner), amount);
        method_31472();
    }
    @Override protected void method_24920(class_3965 hit) {  // onBlockHit
        class_243 pos = hit.method_17784();
        method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        method_18799(class_243.field_1353);
        inGround = true;
    }

    protected class_1799 method_57314() { return class_1799.field_8037; }  // getDefaultItemStack: the item it stands for
    public void method_7438(double damage) { this.damage = damage; }  // setDamage
    public double method_7448() { return damage; }  // getDamage
}
