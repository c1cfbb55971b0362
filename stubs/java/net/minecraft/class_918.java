// Stand-in for Minecraft's ItemRenderer (class_918), for the stand-in host: prints each item drawn (with its model predicates), or runs its built-in renderer.
package net.minecraft;

import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.BuiltinItemRendererRegistry;
import net.minecraft.client.DrawLog;
import org.joml.Vector3f;

public class class_918 {
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) {  // renderItem
        renderItem(null, stack, mode, light, overlay, matrices, vertexConsumers, world, seed);
    }

    // The item as held by an entity: its model predicates see the holder.
    public void renderItem(class_1309 holder, class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) {
        if (stack.method_7960()) {
            return;
        }
        Vector3f p = matrices.method_23760().method_23761().getTranslation(new Vector3f());
        StringBuilder line = new StringBuilder(String.format("item %s x%d (%s) at (%.2f, %.2f, %.2f)",
                class_7923.field_41178.method_10221(stack.method_7909()), stack.method_7947(), mode, p.x, p.y, p.z));
        for (Map.Entry<class_2960, class_6395> predicate : class_5272.PREDICATES.getOrDefault(stack.method_7909(), Map.of()).entrySet()) {
            line.append(' ').append(predicate.getKey().method_12832()).append('=')
                    .append(predicate.getValue().unclampedCall(stack, class_310.method_1551().field_1687, holder, seed));
        }
        DrawLog.draw(line.toString());
        BuiltinItemRendererRegistry.DynamicItemRenderer renderer = BuiltinItemRendererRegistry.INSTANCE.get(stack.method_7909());
        if (renderer != null) {
            renderer.render(stack, mode, matrices, vertexConsumers, light, overlay);
        }
    }
}
