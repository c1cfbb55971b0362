// Stand-in for Fabric API's WorldRenderContext: what the stand-in client passes to the world render events.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_9779;
import org.joml.Matrix4f;

public record WorldRenderContext(class_638 world, class_4184 camera, Matrix4f positionMatrix, class_9779 tickCounter) {
}
