// Stand-in for Minecraft's DirectionProperty (class_2753), for the stand-in host.
package net.minecraft;

import java.util.List;

public class class_2753 extends class_2769<class_2350> {
    private static final String[] NAMES = {"down", "up", "north", "south", "west", "east"};

    class_2753(String name, List<class_2350> values) { super(name, values); }

    @Override String valueName(Object value) { return NAMES[((class_2350) value).ordinal()]; }
}
