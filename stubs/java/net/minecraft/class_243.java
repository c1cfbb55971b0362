// Stand-in for Minecraft's Vec3d (class_243), for the stand-in host.
package net.minecraft;

/**
 * Has no equals or hashCode, so two vectors with the same coordinates are equal only when they are
 * the same object, unlike Minecraft's Vec3d, which compares the three coordinates.
 */
public class class_243 implements class_2374 {
    public static final class_243 field_1353 = new class_243(0, 0, 0);  // ZERO
    public final double field_1352;  // x
    public final double field_1351;  // y
    public final double field_1350;  // z

    public class_243(double x, double y, double z) { field_1352 = x; field_1351 = y; field_1350 = z; }

    public double method_10216() { return field_1352; }
    public double method_10214() { return field_1351; }
    public double method_10215() { return field_1350; }
    public class_243 method_1019(class_243 o) { return method_1031(o.field_1352, o.field_1351, o.field_1350); }  // add
    public class_243 method_1020(class_243 o) { return method_1031(-o.field_1352, -o.field_1351, -o.field_1350); }  // subtract
    public class_243 method_1021(double f) { return new class_243(field_1352 * f, field_1351 * f, field_1350 * f); }  // multiply
    public double method_1025(class_243 o) {  // squaredDistanceTo
        double dx = o.field_1352 - field_1352, dy = o.field_1351 - field_1351, dz = o.field_1350 - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }
    public double method_1026(class_243 o) { return field_1352 * o.field_1352 + field_1351 * o.field_1351 + field_1350 * o.field_1350; }  // dotProduct
    public double method_1027() { return method_1026(this); }  // lengthSquared
    public class_243 method_1029() {  // normalize
        double len = method_1033();
        return len < 1.0E-4 ? field_1353 : new class_243(field_1352 / len, field_1351 / len, field_1350 / len);
    }
    public class_243 method_1031(double x, double y, double z) { return new class_243(field_1352 + x, field_1351 + y, field_1350 + z); }  // add
    public double method_1033() { return Math.sqrt(method_1027()); }  // length
    public static class_243 method_24953(class_2382 v) { return new class_243(v.x + 0.5, v.y + 0.5, v.z + 0.5); }  // ofCenter
    public class_243 method_35590(class_243 to, double delta) {  // lerp
        return new class_243(field_1352 + (to.field_1352 - field_1352) * delta, field_1351 + (to.field_1351 - field_1351) * delta, field_1350 + (to.field_1350 - field_1350) * delta);
    }
    public double method_37268() { return field_1352 * field_1352 + field_1350 * field_1350; }  // horizontalLengthSquared
    @Override public String toString() { return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")"; }
}
