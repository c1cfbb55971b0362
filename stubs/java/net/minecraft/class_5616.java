// Stand-in for Minecraft's BlockEntityRendererFactories (class_5616), for the stand-in host: the registered block-entity renderer factories.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_5616 {
    public static final Map<class_2591<?>, class_5614<?>> FACTORIES = new LinkedHashMap<>();

    public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) {  // register
        FACTORIES.put(type, factory);
    }

    public static class_5614<?> factoryFor(class_2586 blockEntity) {
        return FACTORIES.get(blockEntity.type);
    }
}
