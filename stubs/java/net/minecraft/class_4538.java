// Stand-in for Minecraft's WorldView (class_4538), for the stand-in host.
package net.minecraft;

public interface class_4538 extends class_1920, class_1941, class_5539 {
    class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos);  // getTopPosition
    boolean method_8608();  // isClient
    int method_22339(class_2338 pos);  // getLightLevel
    class_6880<class_1959> method_23753(class_2338 pos);  // getBiome
    class_5455 method_30349();  // getRegistryManager
}
