// Stand-in for Minecraft's PlayerEntityRenderer (class_1007), for the stand-in host.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_5617.class_5618 context) {
        super(context, new class_591<>());
    }

    @Override
    public class_2960 method_3931(class_742 player) {  // getTexture
        return class_2960.method_60656("textures/entity/player/wide/steve.png");
    }
}
