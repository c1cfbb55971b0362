// Stand-in for Minecraft's Goal (class_1352), for the stand-in host.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    final EnumSet<class_4134> controls = EnumSet.noneOf(class_4134.class);

    public abstract boolean method_6264();  // canStart
    public boolean method_6266() { return method_6264(); }  // shouldContinue
    public void method_6269() { }  // start
    public void method_6270() { }  // stop
    public void method_6268() { }  // tick
    public void method_6265(EnumSet<class_4134> controls) {  // setControls
        this.controls.clear();
        this.controls.addAll(controls);
    }

    public enum class_4134 {  // Control
        field_18405, field_18406, field_18408;  // MOVE, LOOK, TARGET
    }
}
