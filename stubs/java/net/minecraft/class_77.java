// Stand-in for Minecraft's ItemEntry (class_77), for the stand-in host.
package net.minecraft;

public class class_77 {
    public static class_85.class_86 method_411(class_1935 item) {  // builder
        class_85.class_86 builder = new class_85.class_86();
        builder.item = item.method_8389();
        return builder;
    }
}
