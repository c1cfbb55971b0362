// Stand-in for Minecraft's Clearable (class_3829), for the stand-in host.
package net.minecraft;

public interface class_3829 {
    void method_5448();  // clear
}
