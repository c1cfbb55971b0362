// Stand-in for Minecraft's ComponentHolder (class_9322), for the stand-in host.
package net.minecraft;

public interface class_9322 {
    <T> T method_57824(class_9331<? extends T> type);  // get
    default <T> T method_57825(class_9331<? extends T> type, T fallback) { T v = method_57824(type); return v == null ? fallback : v; }  // getOrDefault
}
