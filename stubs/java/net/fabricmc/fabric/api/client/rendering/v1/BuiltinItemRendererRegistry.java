// Stand-in for Fabric API's BuiltinItemRendererRegistry: keeps the dynamic renderer registered for each item.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;

public final class BuiltinItemRendererRegistry {
    public static final BuiltinItemRendererRegistry INSTANCE = new BuiltinItemRendererRegistry();

    private final Map<class_1935, DynamicItemRenderer> renderers = new HashMap<>();

    public void register(class_1935 item, DynamicItemRenderer renderer) {
        // Registering an item again silently replaces its renderer here, whereas Fabric API throws
        // instead.
        renderers.put(item, renderer);
    }

    public DynamicItemRenderer get(class_1935 item) {
        return renderers.get(item);
    }

    public interface DynamicItemRenderer {
        void render(class_1799 stack, class_811 mode, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);
    }
}
