// Stand-in for Minecraft's TextureManager (class_1060), for the stand-in host: the registered textures by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.DrawLog;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();
    private final Map<String, Integer> dynamicIds = new HashMap<>();

    public class_2960 method_4617(String prefix, class_1043 texture) {  // registerDynamicTexture
        int n = dynamicIds.merge(prefix, 1, Integer::sum);
        class_2960 id = class_2960.method_60656(String.format("dynamic/%s_%d", prefix, n));
        textures.put(id, texture);
        class_1011 image = texture.method_4525();
        DrawLog.draw("texture registered " + id + " " + image.method_4307() + "x" + image.method_4323());
        return id;
    }

    public class_1044 method_4619(class_2960 id) {  // getTexture
        // An unknown id gets a blank texture stored under it, while the real manager loads that
        // texture from resources.
        return textures.computeIfAbsent(id, ignored -> new class_1044());
    }

    public void method_4615(class_2960 id) {  // destroyTexture
        textures.remove(id);
    }
}
