// Stand-in for Minecraft's Property (class_2769), for the stand-in host: a named block-state property and its values.
package net.minecraft;

import java.util.List;

public class class_2769<T extends Comparable<T>> {
    final String name;
    final List<T> values;

    class_2769(String name, List<T> values) { this.name = name; this.values = values; }

    String valueName(Object value) { return String.valueOf(value); }

    T parse(String text) {
        for (T v : values) if (valueName(v).equals(text)) return v;
        return null;
    }
}
