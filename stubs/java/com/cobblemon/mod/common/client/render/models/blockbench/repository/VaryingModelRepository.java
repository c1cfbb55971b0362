// Stand-in for Cobblemon's model repositories: posers, textures and layers by id, read from the Bedrock geo, poser and resolver files on the class path.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import com.cobblemon.mod.common.client.render.ModelLayer;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.blockentity.BlockEntityModel;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Bone;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.class_2960;
import org.joml.Vector3f;

public final class VaryingModelRepository {
    public static final VaryingModelRepository INSTANCE = new VaryingModelRepository();
    private final Map<class_2960, PosableModel> posers = new HashMap<>();
    private static final Map<class_2960, String> KINDS = new HashMap<>();
    private static final Map<class_2960, Optional<JsonObject>> RESOLVERS = new HashMap<>();

    private VaryingModelRepository() {
    }

    // A block entity's model when its geo file is under bedrock/block_entities, else a Pokémon's.
    private static String kind(class_2960 id) {
        // Cobblemon keeps separate repositories for Pokémon and block entity models. This stub
        // serves both from one map and picks the folder by whether a block entity geo file exists
        // for the id.
        return KINDS.computeIfAbsent(id, key -> read(key, "block_entities/models/" + key.method_12832() + ".geo.json") != null ? "block_entities" : "pokemon");
    }

    /**
     * The state is ignored and one model is cached per id, so aspects never change the geometry;
     * Cobblemon's repository picks the poser of the resolver variation that matches the state's
     * aspects.
     */
    public PosableModel getPoser(class_2960 id, PosableState state) {
        return posers.computeIfAbsent(id, VaryingModelRepository::load);
    }

    public class_2960 getTexture(class_2960 id, PosableState state) {
        JsonObject variation = variation(id, state);
        if (variation != null && variation.has("texture")) {
            return class_2960.method_60654(variation.get("texture").getAsString());
        }
        String folder = kind(id);
        String file = id.method_12832() + (state.getCurrentAspects().contains("shiny") ? "_shiny" : "");
        return class_2960.method_60655(id.method_12836(), "textures/" + folder + "/" + id.method_12832() + "/" + file + ".png");
    }

    public List<ModelLayer> getLayers(class_2960 id, PosableState state) {
        List<ModelLayer> layers = new ArrayList<>();
        JsonObject variation = variation(id, state);
        if (variation != null && variation.has("layers")) {
            for (JsonElement element : variation.getAsJsonArray("layers")) {
                JsonObject layer = element.getAsJsonObject();
                int tint = layer.has("tint") ? (int) Long.parseLong(layer.get("tint").getAsString().replace("#", ""), 16) : -1;
                layers.add(new ModelLayer(layer.get("name").getAsString(), class_2960.method_60654(layer.get("texture").getAsString()),
                        tint, layer.has("emissive") && layer.get("emissive").getAsBoolean()));
            }
        }
        return layers;
    }

    // The last variation of the resolver file whose aspects the state all has (variations listed from general to specific).
    private static JsonObject variation(class_2960 id, PosableState state) {
        JsonObject resolver = RESOLVERS.computeIfAbsent(id, key -> Optional.ofNullable(read(key, kind(key) + "/resolvers/" + key.method_12832() + ".json"))).orElse(null);
        JsonObject chosen = null;
        if (resolver != null) {
            for (JsonElement element : resolver.getAsJsonArray("variations")) {
                JsonObject variation = element.getAsJsonObject();
                boolean matches = true;
                for (JsonElement aspect : variation.has("aspects") ? variation.getAsJsonArray("aspects") : new JsonArray()) {
                    matches &= state.getCurrentAspects().contains(aspect.getAsString());
                }
                if (matches) {
                    chosen = variation;
                }
            }
        }
        return chosen;
    }

    private static PosableModel load(class_2960 id) {
        String kind = kind(id);
        JsonObject geo = read(id, kind + "/models/" + id.method_12832() + ".geo.json");
        JsonObject poser = read(id, kind + "/posers/" + id.method_12832() + ".json");
        Map<String, Vector3f> locators = new LinkedHashMap<>();
        // Pokémon models stand 24 px above their root, as Java entity models do; block entity models sit on it
        Vector3f rootPivot = kind.equals("pokemon") ? new Vector3f(0, 24, 0) : new Vector3f();
        Bone root = new Bone("root", rootPivot, new Vector3f(), 0);
        if (geo != null) {
            bones(geo, root, locators);
        }
        if (geo == null) {
            System.out.println("No model for " + id + ", using an empty one");
        }
        if (kind.equals("block_entities")) {
            return new BlockEntityModel(id.method_12832(), root, locators, number(poser, "maxScale", 1.0F), number(poser, "yTranslation", 0.0F));
        }
        return new PosableModel(id.method_12832(), root, locators);
    }

    private static float number(JsonObject json, String key, float fallback) {
        return json != null && json.has(key) ? json.get(key).getAsFloat() : fallback;
    }

    // Bedrock bones become a tree under one root: pivots relative to the parent (x and y flipped as Java models are), bones named
    // locator_<name> and the bones' "locators" entries become locators.
    private static void bones(JsonObject geo, Bone root, Map<String, Vector3f> locators) {
        JsonArray list = geo.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject().getAsJsonArray("bones");
        Map<String, JsonObject> byName = new LinkedHashMap<>();
        for (JsonElement element : list) {
            byName.put(element.getAsJsonObject().get("name").getAsString(), element.getAsJsonObject());
        }
        Map<String, Bone> made = new HashMap<>();
        for (String name : byName.keySet()) {
            make(name, byName, made, root, locators);
        }
    }

    private static Bone make(String name, Map<String, JsonObject> byName, Map<String, Bone> made, Bone root, Map<String, Vector3f> locators) {
        if (made.containsKey(name)) {
            return made.get(name);
        }
        JsonObject json = byName.get(name);
        String parentName = json.has("parent") ? json.get("parent").getAsString() : null;
        Bone parent = parentName != null && byName.containsKey(parentName) ? make(parentName, byName, made, root, locators) : root;
        Vector3f pivot = vector(json, "pivot");
        Vector3f parentPivot = parentName != null && byName.containsKey(parentName) ? vector(byName.get(parentName), "pivot") : new Vector3f();
        Vector3f rotation = vector(json, "rotation").mul((float) -Math.PI / 180, (float) -Math.PI / 180, (float) Math.PI / 180);
        int cubes = json.has("cubes") ? json.getAsJsonArray("cubes").size() : 0;
        Bone bone = new Bone(name, new Vector3f(-(pivot.x - parentPivot.x), -(pivot.y - parentPivot.y), pivot.z - parentPivot.z), rotation, cubes);
        parent.getChildren().put(name, bone);
        made.put(name, bone);
        String path = path(name, byName);
        if (name.startsWith("locator_")) {
            locators.put(path + "/" + name.substring("locator_".length()), new Vector3f());
        }
        if (json.has("locators")) {
            for (Map.Entry<String, JsonElement> locator : json.getAsJsonObject("locators").entrySet()) {
                JsonElement value = locator.getValue();
                JsonArray offset = value.isJsonArray() ? value.getAsJsonArray() : value.getAsJsonObject().getAsJsonArray("offset");
                locators.put(path + "/" + locator.getKey(), new Vector3f(-(offset.get(0).getAsFloat() - pivot.x),
                        -(offset.get(1).getAsFloat() - pivot.y), offset.get(2).getAsFloat() - pivot.z));
            }
        }
        return bone;
    }

    private static String path(String name, Map<String, JsonObject> byName) {
        JsonObject json = byName.get(name);
        String parent = json.has("parent") ? json.get("parent").getAsString() : null;
        return (parent != null && byName.containsKey(parent) ? path(parent, byName) : "root") + "/" + name;
    }

    private static Vector3f vector(JsonObject json, String key) {
        if (!json.has(key)) {
            return new Vector3f();
        }
        JsonArray array = json.getAsJsonArray(key);
        return new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    private static JsonObject read(class_2960 id, String file) {
        // This reads straight from the class path under assets/<namespace>/bedrock; Cobblemon's
        // repositories load these files through the resource manager when resources reload.
        try (InputStream in = VaryingModelRepository.class.getClassLoader().getResourceAsStream("assets/" + id.method_12836() + "/bedrock/" + file)) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
