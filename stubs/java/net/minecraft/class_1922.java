// Stand-in for Minecraft's BlockView (class_1922), for the stand-in host.
package net.minecraft;

public interface class_1922 {
    class_3610 method_8316(class_2338 pos);  // getFluidState
    class_2680 method_8320(class_2338 pos);  // getBlockState
    class_2586 method_8321(class_2338 pos);  // getBlockEntity
}
