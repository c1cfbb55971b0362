// Stand-in for Minecraft's ProjectileUtil (class_1675), for the stand-in host.
package net.minecraft;

import java.util.function.Predicate;

public class class_1675 {
    // The entity in the box whose hitbox the segment min..max meets first (closer than the distance limit, squared), or null.
    public static class_3966 method_18075(class_1297 entity, class_243 min, class_243 max, class_238 box, Predicate<class_1297> predicate, double maxDistance) {  // raycast
        class_3966 best = null;
        double bestDistance = maxDistance;
        for (class_1297 other : entity.field_6002.method_8390(class_1297.class, box, e -> e != entity && predicate.test(e))) {
            double t = clip(other.method_5829(), min, max);
            if (t < 0) continue;
            class_243 hit = min.method_35590(max, t);
            double distance = min.method_1025(hit);
            if (distance < bestDistance) {
                best = new class_3966(other, hit);
                bestDistance = distance;
            }
        }
        return best;
    }

    // Slab test: the fraction of the segment where it enters the box (0 when it starts inside), or -1.
    private static double clip(class_238 b, class_243 from, class_243 to) {
        double[] f = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - f[0], to.field_1351 - f[1], to.field_1350 - f[2]};
        double[] lo = {b.field_1323, b.field_1322, b.field_1321}, hi = {b.field_1320, b.field_1325, b.field_1324};
        double enter = 0, exit = 1;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) {
                if (f[i] < lo[i] || f[i] > hi[i]) return -1;
            } else {
                double a = (lo[i] - f[i]) / d[i], c = (hi[i] - f[i]) / d[i];
                enter = Math.max(enter, Math.min(a, c));
                exit = Math.min(exit, Math.max(a, c));
            }
        }
        return enter <= exit ? enter : -1;
    }
}
