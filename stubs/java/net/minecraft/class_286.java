// Stand-in for Minecraft's BufferRenderer (class_286), for the stand-in host: draws a built buffer with the bound texture and shader colour.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.DrawLog;

public class class_286 {
    public static void method_43433(class_9801 buffer) {  // drawWithGlobalProgram
        float[] c = RenderSystem.getShaderColor();
        buffer.log(" texture " + RenderSystem.getShaderTexture(0) + " shader colour " + DrawLog.rgba(c[0], c[1], c[2], c[3]));
        buffer.close();
    }
}
