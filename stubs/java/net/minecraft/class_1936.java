// Stand-in for Minecraft's WorldAccess (class_1936), for the stand-in host.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_5424, class_1945, class_1924 {
    void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);  // playSound
    class_1266 method_8404(class_2338 pos);  // getLocalDifficulty
    void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz);  // addParticle
    class_5819 method_8409();  // getRandom
    MinecraftServer method_8503();  // getServer
}
