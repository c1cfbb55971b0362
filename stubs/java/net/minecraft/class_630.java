// Stand-in for Minecraft's ModelPart (class_630), for the stand-in host: a part's pivot (in pixels) and rotation (radians).
package net.minecraft;

import org.joml.Quaternionf;

public class class_630 {
    private final float pivotX, pivotY, pivotZ;
    public float pitch, yaw;

    public class_630(float pivotX, float pivotY, float pivotZ) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.pivotZ = pivotZ;
    }

    public void method_22703(class_4587 matrices) {  // rotate
        matrices.method_46416(pivotX / 16.0F, pivotY / 16.0F, pivotZ / 16.0F);
        matrices.method_22907(new Quaternionf().rotationZYX(0, yaw, pitch));
    }
}
