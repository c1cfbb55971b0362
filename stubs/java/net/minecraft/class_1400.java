// Stand-in for Minecraft's ActiveTargetGoal (class_1400), for the stand-in host: picks the closest trackable entity of a class as the mob's target.
package net.minecraft;

import java.util.EnumSet;

public class class_1400<T extends class_1309> extends class_1405 {
    protected final Class<T> field_6643;  // targetClass
    protected class_1309 field_6644;  // targetEntity

    public class_1400(class_1308 mob, Class<T> targetClass, boolean checkVisibility) {
        super(mob, checkVisibility);
        field_6643 = targetClass;
        method_6265(EnumSet.of(class_4134.field_18408));
    }

    @Override public boolean method_6264() {  // canStart
        field_6644 = null;
        double best = Double.MAX_VALUE;
        for (T candidate : field_6660.field_6002.method_8390(field_6643, field_6660.method_5829().method_1014(method_6326()), this::canTrack)) {
            double distance = field_6660.method_5858(candidate);
            if (distance < best) {
                best = distance;
                field_6644 = candidate;
            }
        }
        return field_6644 != null;
    }
    @Override public void method_6269() { field_6660.method_5980(field_6644); }  // start
}
