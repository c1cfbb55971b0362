// Stand-in for Minecraft's Registry (class_2378), for the stand-in host: ids to values, kept in order of registration.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> implements Iterable<T> {
    public final Map<class_2960, T> entries = new LinkedHashMap<>();
    public final class_5321<? extends class_2378<T>> key;

    public class_2378(class_5321<? extends class_2378<T>> key) { this.key = key; }

    public class_2960 method_10221(T value) {  // getId
        for (Map.Entry<class_2960, T> e : entries.entrySet()) if (e.getValue() == value) return e.getKey();
        return null;
    }
    public T method_10223(class_2960 id) { return entries.get(id); }  // get
    /**
     * Vanilla refuses a second value under an id already taken; here the new value replaces the
     * old one and keeps its place in the order.
     */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {  // register
        registry.entries.put(id, value);
        return value;
    }
    public static <T> class_6880.class_6883<T> method_47985(class_2378<T> registry, class_2960 id, T value) {  // registerReference
        method_10230(registry, id, value);
        return new class_6880.class_6883<>(class_5321.method_29179(registry.key, id), value);
    }
    public class_6880<T> method_47983(T value) {  // getEntry
        class_2960 id = method_10221(value);
        return id == null ? class_6880.method_40223(value) : new class_6880.class_6883<>(class_5321.method_29179(key, id), value);
    }
    public boolean method_10250(class_2960 id) { return entries.containsKey(id); }  // containsId
    public Optional<T> method_17966(class_2960 id) { return Optional.ofNullable(entries.get(id)); }  // getOrEmpty
    @Override public java.util.Iterator<T> iterator() { return entries.values().iterator(); }
}
