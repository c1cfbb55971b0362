// Stand-in for Minecraft's Style (class_2583), for the stand-in host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only colour and formats; Minecraft's Style also holds click, hover and font.
 */
public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, List.of());  // EMPTY
    public final Integer color;
    public final List<class_124> formats;

    public class_2583(Integer color, List<class_124> formats) { this.color = color; this.formats = formats; }

    public class_2583 method_36139(int rgb) { return new class_2583(rgb, formats); }  // withColor
    class_2583 with(class_124 f) { List<class_124> all = new ArrayList<>(formats); all.add(f); return new class_2583(color, all); }
    @Override public String toString() {
        String s = color == null ? "" : String.format("#%06X", color);
        for (class_124 f : formats) s += (s.isEmpty() ? "" : ",") + f.label;
        return s;
    }
}
