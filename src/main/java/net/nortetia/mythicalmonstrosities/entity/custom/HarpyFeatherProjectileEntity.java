/*
 * A class_1665 projectile for the Harpy feather. The owner constructor ties it to
 * ModEntities.HARPY_FEATHER_PROJECTILE, and method_57314 returns a fresh HARPY_FEATHER stack. On
 * an entity hit, the target is damaged by the value from method_7448 and the feather is removed.
 */
package net.nortetia.mythicalmonstrosities.entity.custom;

import net.nortetia.mythicalmonstrosities.entity.ModEntities;
import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1665;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3966;

public class HarpyFeatherProjectileEntity extends class_1665 {

    public HarpyFeatherProjectileEntity(class_1299<? extends HarpyFeatherProjectileEntity> type, class_1937 world) {
        super(type, world);
    }

    public HarpyFeatherProjectileEntity(class_1937 world, class_1309 owner, class_1799 stack) {
        super(ModEntities.HARPY_FEATHER_PROJECTILE, owner, world, stack, null);
    }

    @Override
    protected class_1799 method_57314() {
        return new class_1799(ModItems.HARPY_FEATHER);
    }

    // The feather deals exactly the damage set on it, then is gone.
    @Override
    protected void method_7454(class_3966 entityHitResult) {
        class_1297 target = entityHitResult.method_17782();
        class_1297 owner = this.method_24921();
        // With no owner, the feather itself is passed as the second source argument. The double
        // from method_7448 is cast to float.
        target.method_5643(this.method_48923().method_48811(this, owner != null ? owner : this), (float) this.method_7448());
        // Removal happens whatever method_5643 returns, so even a hit that deals no damage ends
        // the feather.
        this.method_31472();
    }
}
