// Stand-in for Minecraft's SimpleOption (class_7172), for the stand-in host: an option that holds its value.
package net.minecraft;

public class class_7172<T> {
    private final T value;

    public class_7172(T value) {
        this.value = value;
    }

    public T method_41753() {  // getValue
        return value;
    }
}
