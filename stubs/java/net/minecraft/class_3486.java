// Stand-in for Minecraft's FluidTags (class_3486), for the stand-in host.
package net.minecraft;

public class class_3486 {
    private static final class_5321<class_2378<class_3611>> FLUID = class_5321.method_29180(class_2960.method_60656("fluid"));
    public static final class_6862<class_3611> field_15517 = class_6862.method_40092(FLUID, class_2960.method_60656("water"));  // WATER
    public static final class_6862<class_3611> field_15518 = class_6862.method_40092(FLUID, class_2960.method_60656("lava"));  // LAVA
}
