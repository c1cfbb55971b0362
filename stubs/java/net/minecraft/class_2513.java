// Stand-in for Minecraft's StemBlock (class_2513), for the stand-in host.
package net.minecraft;

public class class_2513 extends class_2248 implements class_2256 {
    class_2513(class_4970.class_2251 settings) { super(settings); }
}
