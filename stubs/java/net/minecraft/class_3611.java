// Stand-in for Minecraft's Fluid (class_3611), for the stand-in host: empty, water and lava, each with its one (still) state.
package net.minecraft;

public class class_3611 {
    static final class_3611 EMPTY = new class_3611("empty"), WATER = new class_3611("water"), LAVA = new class_3611("lava");
    final class_2960 id;
    final class_3610 state = new class_3610(this);

    private class_3611(String name) { id = class_2960.method_60656(name); }
}
