// Stand-in for Minecraft's Fertilizable (class_2256), for the stand-in host: bone meal ages the block one step.
package net.minecraft;

public interface class_2256 {
    default boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) { return true; }  // canGrow
    default boolean method_9651(class_4538 world, class_2338 pos, class_2680 state) { return state.method_26229(); }  // isFertilizable
    default void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) { state.method_26199(world, pos, random); }  // grow
}
