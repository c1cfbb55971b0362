// Stand-in for Fabric API's ModelLoadingPlugin: keeps the plugins; the stand-in client runs them to collect extra models.
package net.fabricmc.fabric.api.client.model.loading.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2960;

public interface ModelLoadingPlugin {
    List<ModelLoadingPlugin> PLUGINS = new ArrayList<>();

    void onInitializeModelLoader(Context pluginContext);

    static void register(ModelLoadingPlugin plugin) {
        PLUGINS.add(plugin);
    }

    final class Context {
        public final List<class_2960> models = new ArrayList<>();

        public void addModels(class_2960... ids) {
            models.addAll(List.of(ids));
        }
    }
}
