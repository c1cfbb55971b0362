// Stand-in for Minecraft's NetherWartBlock (class_2421), for the stand-in host.
package net.minecraft;

public class class_2421 extends class_2248 {
    class_2421(class_4970.class_2251 settings) { super(settings); }
}
