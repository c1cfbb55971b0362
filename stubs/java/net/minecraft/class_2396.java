// Stand-in for Minecraft's ParticleType (class_2396), for the stand-in host.
package net.minecraft;

public class class_2396<T extends class_2394> {
    public final String name;

    public class_2396(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
