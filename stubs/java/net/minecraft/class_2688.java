// Stand-in for Minecraft's State (class_2688), for the stand-in host: an owner and its property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class class_2688<O, S> {
    final O owner;
    final Map<class_2769<?>, Comparable<?>> values;

    class_2688(O owner, Map<class_2769<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }

    abstract S with(Map<class_2769<?>, Comparable<?>> values);

    /**
     * Vanilla throws when the state lacks the property; here get gives null and with adds it.
     */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) { return (T) values.get(property); }  // get

    public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {  // with
        Map<class_2769<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return with(copy);
    }

    public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }  // contains

    @Override public boolean equals(Object o) { return o instanceof class_2688<?, ?> s && s.owner == owner && s.values.equals(values); }
    @Override public int hashCode() { return owner.hashCode() * 31 + values.hashCode(); }
}
