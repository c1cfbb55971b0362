// Stand-in for Minecraft's ChunkSectionPos (class_4076), for the stand-in host.
package net.minecraft;

public class class_4076 {
    public static long method_18685(int x, int y, int z) {  // asLong
        return ((long) x & 0x3FFFFFL) << 42 | ((long) y & 0xFFFFFL) | ((long) z & 0x3FFFFFL) << 20;
    }
}
