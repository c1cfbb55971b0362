// Stand-in for Minecraft's RenderLayer (class_1921), for the stand-in host: a named layer with its texture.
package net.minecraft;

public class class_1921 {
    private final String name;

    private class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23576(class_2960 texture) {  // getEntityCutout
        return new class_1921("entity_cutout " + texture);
    }

    public static class_1921 method_23580(class_2960 texture) {  // getEntityTranslucent
        return new class_1921("entity_translucent " + texture);
    }

    public static class_1921 method_23593() {  // getLightning
        return new class_1921("lightning");
    }

    @Override
    public String toString() {
        return name;
    }
}
