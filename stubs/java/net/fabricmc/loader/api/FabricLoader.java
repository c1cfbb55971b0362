// Stand-in for Fabric Loader's FabricLoader: the mods whose fabric.mod.json is on the class path, the host's own mods, the run directories.
package net.fabricmc.loader.api;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    // the hosts that the stand-ins in stubs/ provide
    private static final Set<String> HOST_MODS = Set.of("java", "minecraft", "fabricloader", "fabric-api", "cobblemon");
    private static final FabricLoader INSTANCE = new FabricLoader();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private FabricLoader() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    ModMetadata metadata = new ModMetadata(JsonParser.parseReader(reader).getAsJsonObject());
                    mods.put(metadata.getId(), new ModContainer(metadata, Path.of(url.toURI()).getParent()));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the fabric.mod.json files", e);
        }
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public boolean isModLoaded(String id) {
        // Host ids count as loaded, yet getModContainer gives empty for them; Fabric Loader has a
        // container for each loaded mod.
        return HOST_MODS.contains(id) || mods.containsKey(id);
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Collection<ModContainer> getAllMods() {
        return mods.values();
    }

    public Path getGameDir() {
        // Always run under the working directory, not the game directory given at launch.
        return Path.of("run").toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
