// Stand-in for Minecraft's SoundEvent (class_3414), for the stand-in host.
package net.minecraft;

public class class_3414 {
    public final class_2960 id;

    public class_3414(class_2960 id) { this.id = id; }

    public static class_3414 method_47908(class_2960 id) { return new class_3414(id); }  // of
    @Override public String toString() { return id.toString(); }
}
