// Stand-in for Minecraft's PersistentStateManager (class_26), for the stand-in host: states kept by name, saved as data/<name>.json.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private final Path dir;
    private final class_7225.class_7874 registries;
    private final Map<String, class_18> states = new LinkedHashMap<>();

    public class_26(Path dir, class_7225.class_7874 registries) {
        this.dir = dir;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {  // getOrCreate
        return (T) states.computeIfAbsent(id, name -> {
            Path file = dir.resolve(name + ".json");
            // Vanilla logs a saved-data file it cannot read and starts from a new state; here the
            // read error propagates.
            try {
                return Files.exists(file)
                        ? type.comp_1752().apply(class_2487.fromJson(JsonParser.parseString(Files.readString(file)).getAsJsonObject()), registries)
                        : type.comp_1751().get();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void method_125() {  // save: the dirty states
        try {
            for (Map.Entry<String, class_18> e : states.entrySet()) {
                if (!e.getValue().method_79()) continue;
                Files.createDirectories(dir);
                Files.writeString(dir.resolve(e.getKey() + ".json"), e.getValue().method_75(new class_2487(), registries).toJson().toString());
                e.getValue().method_78(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
