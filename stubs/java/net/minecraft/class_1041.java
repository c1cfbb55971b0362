// Stand-in for Minecraft's Window (class_1041), for the stand-in host: an 854x480 window at GUI scale 2.
package net.minecraft;

public class class_1041 {
    public int method_4486() {  // getScaledWidth
        return 427;
    }

    public int method_4502() {  // getScaledHeight
        return 240;
    }
}
