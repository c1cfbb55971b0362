// Stand-in for Minecraft's BlockPos (class_2338), for the stand-in host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);  // ORIGIN

    public class_2338(int x, int y, int z) { super(x, y, z); }

    public long method_10063() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL); }  // asLong
    public static int method_10061(long packed) { return (int) (packed >> 38); }  // unpackLongX
    public static int method_10071(long packed) { return (int) (packed << 52 >> 52); }  // unpackLongY
    public static int method_10083(long packed) { return (int) (packed << 26 >> 38); }  // unpackLongZ
    public class_2338 method_10062() { return new class_2338(x, y, z); }  // toImmutable
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }  // add
    public class_2338 method_10074() { return method_10069(0, -1, 0); }  // down
    public class_2338 method_10084() { return method_10069(0, 1, 0); }  // up
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }  // up
    /**
     * Vanilla yields one reused mutable position with x varying fastest; this stub returns a list
     * of separate new positions with z varying fastest.
     */
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) {  // iterate
        List<class_2338> all = new ArrayList<>();
        for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++)
            for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
                for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++) all.add(new class_2338(x, y, z));
        return all;
    }
    public static class_2338 method_49637(double x, double y, double z) {  // ofFloored
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static class_2338 method_49638(class_2374 pos) { return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215()); }  // ofFloored

    public static class class_2339 extends class_2338 {
        public class_2339() { super(0, 0, 0); }
        public class_2338.class_2339 method_10103(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }  // set
    }
}
