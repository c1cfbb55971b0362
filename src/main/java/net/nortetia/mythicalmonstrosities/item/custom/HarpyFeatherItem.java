/*
 * Feather item that can be thrown: using it plays a sound, launches a feather projectile from the
 * server, records a use statistic and takes one from the held stack, while hitting a target with
 * it first applies a short effect. The projectile is built from the stack before the stack is
 * shrunk.
 */
package net.nortetia.mythicalmonstrosities.item.custom;

import net.nortetia.mythicalmonstrosities.entity.custom.HarpyFeatherProjectileEntity;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3468;

public class HarpyFeatherItem extends class_1792 {

    public HarpyFeatherItem(class_1792.class_1793 settings) {
        super(settings);
    }


    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The effect lasts 40 ticks at level 1 and is applied before the base hit logic runs.
        target.method_6092(new class_1293(class_1294.field_5920, 40, 1, false, true, true));
        return super.method_7873(stack, target, attacker);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);

        // Sound
        world.method_43128(
                null,
                user.method_23317(),
                user.method_23318(),
                user.method_23321(),
                class_3417.field_14600,
                class_3419.field_15248,
                0.8F,
                1.15F + (world.method_8409().method_43057() - 0.5F) * 0.1F
        );

        // The world flag is set on the client, so only the server creates the projectile, while
        // the sound, statistic and stack shrink run on both sides.
        if (!world.field_9236) {
            // Server-side: spawn projectile
            HarpyFeatherProjectileEntity feather = new HarpyFeatherProjectileEntity(world, user, stack);

            feather.method_7438(3.0D);
            // Launches along the user's pitch and yaw with no extra angle, at speed 2.1 and spread
            // 1.0.
            feather.method_24919(user, user.method_36455(), user.method_36454(), 0.0F, 2.1F, 1.0F);

            world.method_8649(feather);
        }
        // Statistic
        user.method_7259(class_3468.field_15372.method_14956(this));

        // Consume one item unless in creative
        stack.method_57008(1, user);

        return class_1271.method_29237(stack, world.method_8608());
    }
}
