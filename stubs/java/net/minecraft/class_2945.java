// Stand-in for Minecraft's DataTracker (class_2945), for the stand-in host: the entity's tracked values by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2945 {
    private final Map<class_2940<?>, Object> values = new HashMap<>();

    public <T> void method_12778(class_2940<T> key, T value) { values.put(key, value); }  // set

    public static class class_9222 {  // Builder: handed to an entity's initDataTracker
    }
}
