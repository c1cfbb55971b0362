/*
 * tickWorld gates on dimension, daytime, players being present and a random roll, then hands one
 * randomly chosen player's position to spawnAt. spawnAt places the shard item high up near that
 * position and sends it horizontally back toward it with a slight downward push, then emits
 * particles. It refuses only outside the overworld.
 */
package net.nortetia.mythicalmonstrosities.util;

import java.util.List;

import net.nortetia.mythicalmonstrosities.item.ModItems;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Randomly drops a {@link net.nortetia.mythicalmonstrosities.item.ModItems#FIRMANENT_SHARD Firmanent Shard} near a player in the overworld during the day. */
public final class FirmanentShardFalling {

    /** Spawns this far above the player's head, but never below {@link #SPAWN_HEIGHT_MIN}. */
    private static final int SPAWN_HEIGHT_ABOVE_PLAYER = 148;
    /** Lowest spawn height; the result is still capped at four blocks below the world top. */
    private static final int SPAWN_HEIGHT_MIN = 176;
    private static final int SPAWN_RADIUS = 62;
    private static final int SPAWN_INTERVAL_TICKS = 20 * 60;
    private static final int PARTICLE_COUNT = 24;
    private static final double VELOCITY_XZ_MIN = 1.95;
    private static final double VELOCITY_XZ_MAX = 2.55;
    /** Initial vertical velocity; gravity accelerates the fall further. */
    private static final double VELOCITY_Y = -0.31;

    private FirmanentShardFalling() {
    }

    public static void tickWorld(class_3218 world) {
        if (world.method_27983() != class_1937.field_25179) {
            return;
        }
        if (!world.method_23886()) {
            return;
        }
        List<class_3222> players = world.method_18456();
        if (players.isEmpty()) {
            return;
        }
        // Passes only when the roll, drawn from 0 to 1199, returns 0. That is one chance in 1200
        // per eligible call, not a fixed schedule.
        if (world.method_8409().method_43048(SPAWN_INTERVAL_TICKS) != 0) {
            return;
        }
        class_3222 target = players.get(world.method_8409().method_43048(players.size()));
        spawnAt(world, target.method_23317(), target.method_23318(), target.method_23321());
    }

    public static boolean spawnAt(class_3218 world, double originX, double originY, double originZ) {
        if (world.method_27983() != class_1937.field_25179) {
            return false;
        }

        // Each axis offset lies in [-62, 62), so the drop area is a square around the origin, not
        // a circle.
        double x = originX + (world.method_8409().method_43058() * 2.0 - 1.0) * SPAWN_RADIUS;
        double z = originZ + (world.method_8409().method_43058() * 2.0 - 1.0) * SPAWN_RADIUS;
        int worldTop = world.method_31600() - 4;
        double targetHeight = Math.max(originY + SPAWN_HEIGHT_ABOVE_PLAYER, SPAWN_HEIGHT_MIN);
        // With a world top of 320, a player at Y 64 gives 212, at Y 0 the minimum 176 applies, and
        // at Y 200 the 348 is capped to 316.
        double y = Math.min(worldTop, targetHeight);

        class_1542 shard = new class_1542(world, x, y, z, new class_1799(ModItems.FIRMANENT_SHARD));
        double horizontalSpeed = VELOCITY_XZ_MIN + world.method_8409().method_43058() * (VELOCITY_XZ_MAX - VELOCITY_XZ_MIN);
        double toTargetX = originX - x;
        double toTargetZ = originZ - z;
        double horizontalDistance = Math.hypot(toTargetX, toTargetZ);
        double velocityX;
        double velocityZ;
        // An offset landing almost on the origin leaves no direction to aim, so a random
        // horizontal angle is used instead.
        if (horizontalDistance > 0.0001) {
            velocityX = toTargetX / horizontalDistance * horizontalSpeed;
            velocityZ = toTargetZ / horizontalDistance * horizontalSpeed;
        } else {
            double angle = world.method_8409().method_43058() * Math.PI * 2.0;
            velocityX = Math.cos(angle) * horizontalSpeed;
            velocityZ = Math.sin(angle) * horizontalSpeed;
        }
        shard.method_18800(velocityX, VELOCITY_Y, velocityZ);
        shard.method_6982(20);
        world.method_8649(shard);
        // Emits 24 particles at the spawn point, spread 0.25, 0.2 and 0.25 blocks, with speed
        // 0.02.
        world.method_14199(
                class_2398.field_11207,
                x,
                y,
                z,
                PARTICLE_COUNT,
                0.25,
                0.2,
                0.25,
                0.02
        );
        return true;
    }
}
