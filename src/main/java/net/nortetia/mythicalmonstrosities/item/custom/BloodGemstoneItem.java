/*
 * On use, asks BloodMoonManager.tryStartBloodMoon to start a Blood Moon for a class_3222 user in a
 * class_3218 world. On STARTED, BloodGemstoneServerEffects.start and
 * BloodGemstoneNetworking.sendUseEffect run for the player and one item is taken from the stack.
 * Any other result sends the player one translated message chosen by the result, and the stack
 * stays as it was.
 */
package net.nortetia.mythicalmonstrosities.item.custom;

import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonManager;
import net.nortetia.mythicalmonstrosities.item.bloodgemstone.BloodGemstoneNetworking;
import net.nortetia.mythicalmonstrosities.item.bloodgemstone.BloodGemstoneServerEffects;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class BloodGemstoneItem extends class_1792 {

    public BloodGemstoneItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // For any other world or user, nothing is attempted; the stack comes back unchanged, with
        // world.method_8608() as the flag.
        if (!(world instanceof class_3218 serverWorld) || !(user instanceof class_3222 player)) {
            return class_1271.method_29237(stack, world.method_8608());
        }

        BloodMoonManager.StartAttempt attempt = BloodMoonManager.tryStartBloodMoon(serverWorld, player);
        if (attempt.result() == BloodMoonManager.StartResult.STARTED) {
            BloodGemstoneServerEffects.start(player);
            BloodGemstoneNetworking.sendUseEffect(player);
            // Consume one gemstone unless in creative
            stack.method_57008(1, player);
            // The STARTED branch passes false here, whereas the early return passes method_8608().
            return class_1271.method_29237(stack, false);
        }

        // Tell the player why the Blood Moon did not start
        if (attempt.result() == BloodMoonManager.StartResult.ALREADY_ACTIVE) {
            // Each branch reads only the remaining-ticks value that belongs to its result:
            // activeRemainingTicks for ALREADY_ACTIVE and cooldownRemainingTicks for COOLDOWN.
            // formatDurationTicks turns it into text, which becomes the message argument.
            String remaining = BloodMoonManager.formatDurationTicks(attempt.activeRemainingTicks());
            player.method_7353(class_2561.method_43469(LunarEvent.BLOOD_MOON.getMessageKey("active"), remaining), false);
        } else if (attempt.result() == BloodMoonManager.StartResult.COOLDOWN) {
            String remaining = BloodMoonManager.formatDurationTicks(attempt.cooldownRemainingTicks());
            player.method_7353(class_2561.method_43469(LunarEvent.BLOOD_MOON.getMessageKey("cooldown"), remaining), false);
        } else if (attempt.result() == BloodMoonManager.StartResult.DAYTIME) {
            player.method_7353(class_2561.method_43471("message.faismythicalmonstrosities.lunar_event.not_night"), false);
        } else {
            // Any StartResult not named above falls through to the generic failed key.
            player.method_7353(class_2561.method_43471("message.faismythicalmonstrosities.lunar_event.failed"), false);
        }
        // Failed attempts return method_22431 with the stack untouched, so no gemstone is used.
        return class_1271.method_22431(stack);
    }
}
