// Stand-in for Minecraft's CollisionView (class_1941), for the stand-in host.
package net.minecraft;

public interface class_1941 extends class_1922 {
    class_2784 method_8621();  // getWorldBorder
}
