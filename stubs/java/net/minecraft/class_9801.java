// Stand-in for Minecraft's BuiltBuffer (class_9801), for the stand-in host: the finished vertices, printed as quads when drawn.
package net.minecraft;

import java.util.List;
import net.minecraft.client.DrawLog;

public class class_9801 implements AutoCloseable {
    private final String target;
    private final List<float[]> vertices;

    class_9801(String target, List<float[]> vertices) {
        this.target = target;
        this.vertices = vertices;
    }

    /**
     * Not in Minecraft's BuiltBuffer: it prints one line per four vertices, with the centre
     * averaged and the colour taken from the first vertex.
     */
    void log(String state) {
        for (int i = 0; i + 3 < vertices.size(); i += 4) {
            float x = 0, y = 0, z = 0;
            for (int j = i; j < i + 4; j++) {
                x += vertices.get(j)[0] / 4;
                y += vertices.get(j)[1] / 4;
                z += vertices.get(j)[2] / 4;
            }
            float[] v = vertices.get(i);
            int argb = ((int) v[6] << 24) | ((int) v[3] << 16) | ((int) v[4] << 8) | (int) v[5];
            DrawLog.draw(String.format("quad %s%s colour %s centre (%.2f, %.2f, %.2f)", target, state, DrawLog.argb(argb), x, y, z));
        }
    }

    @Override
    public void close() {
        vertices.clear();
    }
}
