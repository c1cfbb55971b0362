/*
 * Decides on the client whether shard glow should render fullbright. It does so for one specific
 * graphics mode, while a shader pack is in use, or when either dynamic-light mod is loaded. It
 * never does for a null client.
 */
package net.nortetia.mythicalmonstrosities.client;

import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.client.render.ShaderPackCompat;
import net.minecraft.class_310;
import net.minecraft.class_5365;

public final class FirmanentShardGlowHelper {

    /**
     * Mod presence is read once when the class loads and reused on every call.
     */
    private static final boolean LAMB_DYNAMIC_LIGHTS_LOADED = FabricLoader.getInstance().isModLoaded("lambdynlights");
    private static final boolean DYNAMIC_LIGHTS_LOADED = FabricLoader.getInstance().isModLoaded("dynamiclights");

    private FirmanentShardGlowHelper() {}

    public static boolean shouldRenderFullbright(class_310 client) {
        if (client == null) {
            return false;
        }

        class_5365 graphicsStatus = client.field_1690.method_42534().method_41753();
        if (graphicsStatus == class_5365.field_25429) {
            return true;
        }

        if (ShaderPackCompat.isShaderPackInUse()) {
            return true;
        }

        return LAMB_DYNAMIC_LIGHTS_LOADED || DYNAMIC_LIGHTS_LOADED;
    }
}
