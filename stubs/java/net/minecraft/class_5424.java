// Stand-in for Minecraft's LunarWorldView (class_5424), for the stand-in host.
package net.minecraft;

public interface class_5424 extends class_4538 {
    int method_30273();  // getMoonPhase
    float method_30274(float tickDelta);  // getSkyAngle
}
