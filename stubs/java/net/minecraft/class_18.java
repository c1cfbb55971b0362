// Stand-in for Minecraft's PersistentState (class_18), for the stand-in host.
package net.minecraft;

import java.util.function.BiFunction;
import java.util.function.Supplier;

public abstract class class_18 {
    private boolean dirty;

    public abstract class_2487 method_75(class_2487 nbt, class_7225.class_7874 lookup);  // writeNbt
    public void method_80() { dirty = true; }  // markDirty
    public boolean method_79() { return dirty; }  // isDirty
    public void method_78(boolean dirty) { this.dirty = dirty; }  // setDirty

    public record class_8645<T extends class_18>(Supplier<T> comp_1751, BiFunction<class_2487, class_7225.class_7874, T> comp_1752, Object comp_1753) {  // Type(constructor, deserializer, dataFixType)
    }
}
