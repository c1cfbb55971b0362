// Stand-in for Minecraft's RegistryKey (class_5321), for the stand-in host.
package net.minecraft;

public class class_5321<T> {
    private final class_2960 registry;
    private final class_2960 value;

    /**
     * Minecraft interns keys so that equal pairs are one instance and == holds; here each call
     * makes a new key, so compare with equals.
     */
    private class_5321(class_2960 registry, class_2960 value) { this.registry = registry; this.value = value; }

    public class_2960 method_29177() { return value; }  // getValue
    public class_2960 method_41185() { return registry; }  // getRegistry
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_5321<>(registry.value, id); }  // of
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 id) { return new class_5321<>(class_2960.method_60656("root"), id); }  // ofRegistry
    @Override public boolean equals(Object o) { return o instanceof class_5321<?> k && k.registry.equals(registry) && k.value.equals(value); }
    @Override public int hashCode() { return registry.hashCode() * 31 + value.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
