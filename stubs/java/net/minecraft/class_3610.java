// Stand-in for Minecraft's FluidState (class_3610), for the stand-in host.
package net.minecraft;

public class class_3610 {
    final class_3611 fluid;

    class_3610(class_3611 fluid) { this.fluid = fluid; }

    public float method_15763(class_1922 world, class_2338 pos) { return method_15769() ? 0 : 8 / 9f; }  // getHeight (a source block)
    public boolean method_15767(class_6862<class_3611> tag) { return class_6862.contains(tag, fluid.id); }  // isIn
    public boolean method_15769() { return fluid == class_3611.EMPTY; }  // isEmpty
    public boolean method_15771() { return !method_15769(); }  // isStill
}
