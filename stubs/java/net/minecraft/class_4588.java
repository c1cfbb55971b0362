// Stand-in for Minecraft's VertexConsumer (class_4588), for the stand-in host: takes vertices one attribute at a time.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);  // vertex

    class_4588 method_1336(int red, int green, int blue, int alpha);  // color

    class_4588 method_22913(float u, float v);  // texture

    default class_4588 method_22915(float red, float green, float blue, float alpha) {  // color
        return method_1336((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    default class_4588 method_22922(int overlay) {  // overlay
        return this;
    }

    default class_4588 method_60803(int light) {  // light
        return this;
    }

    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {  // normal
        return this;
    }
}
