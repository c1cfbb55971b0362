// Stand-in for Minecraft's Vec3i (class_2382), for the stand-in host.
package net.minecraft;

public class class_2382 {
    protected int x, y, z;

    public class_2382(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int method_10260() { return z; }  // getZ
    public int method_10263() { return x; }  // getX
    public int method_10264() { return y; }  // getY
    public double method_19770(class_2374 pos) {  // getSquaredDistance
        double dx = x + 0.5 - pos.method_10216(), dy = y + 0.5 - pos.method_10214(), dz = z + 0.5 - pos.method_10215();
        return dx * dx + dy * dy + dz * dz;
    }
    @Override public boolean equals(Object o) { return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    /**
     * Prints as "x, y, z", the form of Minecraft's toShortString, unlike Minecraft's Vec3i, whose
     * toString names each field.
     */
    @Override public String toString() { return x + ", " + y + ", " + z; }
}
