// Stand-in for Minecraft's TagKey (class_6862), for the stand-in host: tag contents read from data/<ns>/tags/<registry>/<path>.json.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_6862<T> {
    public final class_5321<? extends class_2378<T>> registry;
    public final class_2960 id;
    private static final Map<class_6862<?>, Set<class_2960>> LOADED = new ConcurrentHashMap<>();  // each tag is read once, as on a data load

    private class_6862(class_5321<? extends class_2378<T>> registry, class_2960 id) { this.registry = registry; this.id = id; }

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return new class_6862<>(registry, id); }  // of

    public static boolean contains(class_6862<?> tag, class_2960 entry) {
        if (entry == null) return false;
        Set<class_2960> loaded = LOADED.get(tag);
        if (loaded == null) LOADED.put(tag, loaded = values(tag.registry.method_29177().method_12832(), tag.id));
        return loaded.contains(entry);
    }
    static Set<class_2960> values(String folder, class_2960 tag) {
        Set<class_2960> out = new HashSet<>();
        // Only the first matching file on the class path is read, whereas Minecraft merges that
        // tag's files from every data pack unless one sets replace; a missing file gives an empty
        // set here.
        try (InputStream in = class_6862.class.getClassLoader().getResourceAsStream("data/" + tag.method_12836() + "/tags/" + folder + "/" + tag.method_12832() + ".json")) {
            if (in == null) return out;
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values")) {
                String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (v.startsWith("#")) out.addAll(values(folder, class_2960.method_60654(v.substring(1))));
                else out.add(class_2960.method_60654(v));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
    @Override public boolean equals(Object o) { return o instanceof class_6862<?> t && t.id.equals(id) && t.registry.equals(registry); }
    @Override public int hashCode() { return id.hashCode(); }
}
