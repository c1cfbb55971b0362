// Stand-in for Minecraft's BufferBuilder (class_287), for the stand-in host: collects transformed vertices into quads.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 implements class_4588 {
    private final String target;
    private final List<float[]> vertices = new ArrayList<>();
    private float[] current;

    public class_287(String target) {
        this.target = target;
    }

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f p = matrix.transformPosition(new Vector3f(x, y, z));
        current = new float[] {p.x, p.y, p.z, 255, 255, 255, 255};
        vertices.add(current);
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        current[3] = red;
        current[4] = green;
        current[5] = blue;
        current[6] = alpha;
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        return this;
    }

    @Override
    public String toString() {
        return target;
    }

    public class_9801 method_60800() {  // end
        class_9801 built = new class_9801(target, new ArrayList<>(vertices));
        vertices.clear();
        return built;
    }

    // Prints and drops what was drawn into this buffer, as a vertex consumer provider does at the end of a draw.
    public void flush() {
        if (!vertices.isEmpty()) {
            method_60800().log("");
        }
    }
}
