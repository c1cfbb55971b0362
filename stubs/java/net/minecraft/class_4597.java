// Stand-in for Minecraft's VertexConsumerProvider (class_4597), for the stand-in host: one buffer per render layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    // Stand-in for VertexConsumerProvider.Immediate: keeps a buffer per layer and prints them when drawn.
    class class_4598 implements class_4597 {
        private final Map<String, class_287> buffers = new LinkedHashMap<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            return buffers.computeIfAbsent(layer.toString(), class_287::new);
        }

        public void draw() {
            buffers.values().forEach(class_287::flush);
            buffers.clear();
        }
    }
}
