// Stand-in for Minecraft's DefaultedRegistry (class_7922), for the stand-in host: unknown ids give the default entry (air).
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(class_5321<? extends class_2378<T>> key, class_2960 defaultId) { super(key); this.defaultId = defaultId; }

    @Override public T method_10223(class_2960 id) { T value = entries.get(id); return value != null ? value : entries.get(defaultId); }
}
