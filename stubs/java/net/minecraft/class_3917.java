// Stand-in for Minecraft's ScreenHandlerType (class_3917), for the stand-in host.
package net.minecraft;

public class class_3917 {
    public static final class_3917 field_18664 = new class_3917("generic_9x1");  // GENERIC_9X1
    private final String name;

    private class_3917(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
