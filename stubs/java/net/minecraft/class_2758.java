// Stand-in for Minecraft's IntProperty (class_2758), for the stand-in host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2758 extends class_2769<Integer> {
    class_2758(String name, List<Integer> values) { super(name, values); }

    public static class_2758 method_11867(String name, int min, int max) {  // of
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) values.add(i);
        return new class_2758(name, values);
    }
}
