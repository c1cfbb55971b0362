// Stand-in for Minecraft's LookControl (class_1333), for the stand-in host.
package net.minecraft;

public class class_1333 {
    protected final class_1308 field_6241;  // entity

    public class_1333(class_1308 mob) { field_6241 = mob; }

    // Turns the head toward the entity's eyes, at most the given degrees at once.
    public void method_6226(class_1297 target, float maxYawChange, float maxPitchChange) {  // lookAt
        float yaw = field_6241.yaw, headYaw = field_6241.headYaw, pitch = field_6241.pitch;
        field_6241.lookAt(target.method_33571());
        field_6241.headYaw = headYaw + class_3532.method_15363(class_3532.method_15393(field_6241.headYaw - headYaw), -maxYawChange, maxYawChange);
        field_6241.pitch = pitch + class_3532.method_15363(field_6241.pitch - pitch, -maxPitchChange, maxPitchChange);
        field_6241.yaw = yaw;
    }
}
