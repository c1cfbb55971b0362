// Stand-in for Minecraft's RegistryEntry (class_6880), for the stand-in host.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    T comp_349();  // value
    default Optional<class_5321<T>> method_40230() { return Optional.empty(); }  // getKey
    default boolean method_40220(class_6862<T> tag) { return method_40230().map(k -> class_6862.contains(tag, k.method_29177())).orElse(false); }  // isIn
    static <T> class_6880<T> method_40223(T value) { return () -> value; }  // of
    default boolean method_40225(class_5321<T> key) { return method_40230().map(key::equals).orElse(false); }  // matchesKey

    class class_6883<T> implements class_6880<T> {  // Reference
        private final class_5321<T> key;
        private final T value;

        public class_6883(class_5321<T> key, T value) { this.key = key; this.value = value; }

        @Override public T comp_349() { return value; }
        @Override public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
        /**
         * Minecraft prints a reference as Reference{key=value}; this stub prints only the id.
         */
        @Override public String toString() { return key.method_29177().toString(); }
    }
}
