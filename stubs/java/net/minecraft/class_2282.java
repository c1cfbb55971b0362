// Stand-in for Minecraft's CocoaBlock (class_2282), for the stand-in host.
package net.minecraft;

public class class_2282 extends class_2248 implements class_2256 {
    class_2282(class_4970.class_2251 settings) { super(settings); }
}
