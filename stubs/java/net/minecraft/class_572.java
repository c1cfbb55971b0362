// Stand-in for Minecraft's BipedEntityModel (class_572), for the stand-in host: its head turns; drawing it prints one line.
package net.minecraft;

import net.minecraft.client.DrawLog;

public class class_572<T extends class_1309> extends class_583<T> {
    public final class_630 field_3398 = new class_630(0, 0, 0);  // head

    @Override
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        // Only the head moves; Minecraft's biped model also swings limbs.
        field_3398.yaw = (float) Math.toRadians(headYaw);
        field_3398.pitch = (float) Math.toRadians(headPitch);
    }

    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        DrawLog.draw("biped model into " + vertices + " colour " + DrawLog.argb(color));
    }
}
