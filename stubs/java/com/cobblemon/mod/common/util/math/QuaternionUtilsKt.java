// Stand-in for Cobblemon's QuaternionUtils.kt: quaternions from Euler angles in degrees.
package com.cobblemon.mod.common.util.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class QuaternionUtilsKt {
    private QuaternionUtilsKt() {
    }

    public static Quaternionf fromEulerXYZDegrees(Quaternionf quaternion, Vector3f degrees) {
        return quaternion.rotationXYZ((float) Math.toRadians(degrees.x), (float) Math.toRadians(degrees.y), (float) Math.toRadians(degrees.z));
    }
}
