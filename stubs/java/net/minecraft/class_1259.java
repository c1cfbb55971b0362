// Stand-in for Minecraft's BossBar (class_1259), for the stand-in host.
package net.minecraft;

/**
 * Holds a boss bar's name, color, style and fill percent, which starts at 1.
 */
public abstract class class_1259 {
    class_2561 name;
    float percent = 1;
    final class_1259.class_1260 color;
    final class_1259.class_1261 style;

    /**
     * Takes no UUID, unlike Minecraft's.
     */
    class_1259(class_2561 name, class_1259.class_1260 color, class_1259.class_1261 style) {
        this.name = name;
        this.color = color;
        this.style = style;
    }

    public void method_5408(float percent) { this.percent = percent; }  // setPercent
    public void method_5413(class_2561 name) { this.name = name; }  // setName

    public enum class_1260 {  // Color
        field_5780("blue"), field_5782("yellow"), field_5783("purple"), field_5784("red"), field_5785("green"), field_5786("white"), field_5788("pink");

        private final String name;

        class_1260(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }

    public enum class_1261 {  // Style
        field_5790("notched_20"), field_5791("notched_10"), field_5793("notched_12"), field_5795("progress"), field_5796("notched_6");

        private final String name;

        class_1261(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }
}
