// Stand-in for Minecraft's ChunkPos (class_1923), for the stand-in host.
package net.minecraft;

public class class_1923 {
    private final int x, z;

    public class_1923(class_2338 pos) { x = pos.method_10263() >> 4; z = pos.method_10260() >> 4; }

    public int method_8326() { return x << 4; }  // getStartX
    public int method_8328() { return z << 4; }  // getStartZ
}
