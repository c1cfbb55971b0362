// Stand-in for Minecraft's InputUtil (class_3675), for the stand-in host: the keys held down, by GLFW key code.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3675 {
    public static final Set<Integer> PRESSED = new HashSet<>();

    public enum class_307 {
        field_1668  // KEYSYM
    }
}
