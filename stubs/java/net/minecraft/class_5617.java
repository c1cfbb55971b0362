// Stand-in for Minecraft's EntityRendererFactory (class_5617), for the stand-in host.
package net.minecraft;

@FunctionalInterface
public interface class_5617<T extends class_1297> {
    class_897<T> create(class_5618 context);

    class class_5618 {
        public class_918 method_32168() {  // getItemRenderer
            return class_310.method_1551().method_1480();
        }
    }
}
