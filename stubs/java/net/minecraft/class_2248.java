// Stand-in for Minecraft's Block (class_2248), for the stand-in host.
package net.minecraft;

import com.mojang.serialization.MapCodec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public class class_2248 extends class_4970 implements class_1935 {
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>();
        method_9515(builder);
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : builder.properties) values.put(p, p.values.get(0));
        defaultState = new class_2680(this, values);
    }

    /**
     * Returns an empty codec that ignores the factory; Minecraft's version builds a codec that
     * makes blocks from their settings.
     */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> factory) { return new MapCodec<>(); }  // createCodec
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {  // createCuboidShape
        return class_259.method_1081(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { }  // appendProperties
    protected final void method_9590(class_2680 state) { defaultState = state; }  // setDefaultState
    public final class_2680 method_9564() { return defaultState; }  // getDefaultState
    public class_2680 method_9605(class_1750 context) { return defaultState; }  // getPlacementState
}
