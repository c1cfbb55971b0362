// Stand-in for Minecraft's CustomPayload (class_8710), for the stand-in host.
package net.minecraft;

public interface class_8710 {
    class_8710.class_9154<? extends class_8710> method_56479();  // getId

    record class_9154<T extends class_8710>(class_2960 comp_2242) {  // Id(id)
    }
}
