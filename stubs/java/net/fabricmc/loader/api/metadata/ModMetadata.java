// Stand-in for Fabric Loader's ModMetadata: what one fabric.mod.json says.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

public final class ModMetadata {
    private final JsonObject json;

    public ModMetadata(JsonObject json) {
        this.json = json;
    }

    public String getId() {
        return json.get("id").getAsString();
    }

    public String getName() {
        return json.get("name").getAsString();
    }

    public List<String> getEntrypoints(String key) {
        // Without an entrypoints object this throws, while Fabric Loader gives an empty list.
        return strings(json.getAsJsonObject("entrypoints").getAsJsonArray(key));
    }

    public List<String> getMixinConfigs() {
        return strings(json.getAsJsonArray("mixins"));
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            array.forEach(element -> list.add(element.getAsString()));
        }
        return list;
    }
}
