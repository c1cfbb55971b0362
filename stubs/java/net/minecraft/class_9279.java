// Stand-in for Minecraft's NbtComponent (class_9279), for the stand-in host.
package net.minecraft;

/**
 * Unlike Minecraft's NbtComponent, this stub has no codecs and no isEmpty or contains.
 */
public class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());  // DEFAULT
    private final class_2487 nbt;

    private class_9279(class_2487 nbt) { this.nbt = nbt; }

    public static class_9279 method_57456(class_2487 nbt) { return new class_9279(nbt.method_10553()); }  // of
    public class_2487 method_57461() { return nbt.method_10553(); }  // copyNbt
    @Override public boolean equals(Object o) { return o instanceof class_9279 c && c.nbt.equals(nbt); }
    @Override public int hashCode() { return nbt.hashCode(); }
}
