// Stand-in for Minecraft's Identifier (class_2960), for the stand-in host.
package net.minecraft;

public class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_12829(String id) {  // tryParse
        int colon = id.indexOf(':');
        String ns = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        return ns.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new class_2960(ns, path) : null;
    }
    public String method_12832() { return path; }  // getPath
    public String method_12836() { return namespace; }  // getNamespace
    public static class_2960 method_60654(String id) {  // of
        class_2960 parsed = method_12829(id);
        if (parsed == null) throw new IllegalArgumentException("Invalid identifier: " + id);
        return parsed;
    }
    /**
     * Unlike vanilla, this does no validation, so bad characters do not throw.
     */
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }  // of
    public static class_2960 method_60656(String path) { return new class_2960("minecraft", path); }  // ofVanilla

    @Override public String toString() { return namespace + ":" + path; }
    @Override public boolean equals(Object o) { return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path); }
    @Override public int hashCode() { return toString().hashCode(); }
    /**
     * Vanilla orders by path first, then namespace; this stub orders by the whole namespace:path
     * text.
     */
    @Override public int compareTo(class_2960 o) { return toString().compareTo(o.toString()); }
}
