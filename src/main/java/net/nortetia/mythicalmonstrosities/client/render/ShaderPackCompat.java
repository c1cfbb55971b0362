/*
 * Asks an optional shader mod, using reflection only, whether a shader pack is active and whether
 * its shadow pass is running, so this code needs no link to that mod. Both queries return false
 * when the mod id iris is absent, when neither API class loads, or when every attempt fails or
 * returns a non-Boolean.
 */
package net.nortetia.mythicalmonstrosities.client.render;

import net.fabricmc.loader.api.FabricLoader;

public final class ShaderPackCompat {
    /**
     * Read once when the class initializes.
     */
    private static final boolean IRIS_LOADED = FabricLoader.getInstance().isModLoaded("iris");
    /**
     * Tried in order; the first one that returns a Boolean decides.
     */
    private static final String[] IRIS_API_CLASS_NAMES = {
            "net.irisshaders.iris.api.v0.IrisApi",
            "net.irisshaders.iris.api.v1.IrisApi"
    };

    private ShaderPackCompat() {
    }

    public static boolean isShaderPackInUse() {
        if (!IRIS_LOADED) {
            return false;
        }

        // For each name, the code calls getInstance and queries the instance; if getInstance is
        // missing, it calls the query as a static method instead. Any other reflective or linkage
        // failure moves on to the next name.
        for (String apiClassName : IRIS_API_CLASS_NAMES) {
            try {
                Class<?> irisApiClass = Class.forName(apiClassName);
                try {
                    Object irisApi = irisApiClass.getMethod("getInstance").invoke(null);
                    Object result = irisApiClass.getMethod("isShaderPackInUse").invoke(irisApi);
                    if (result instanceof Boolean enabled) {
                        return enabled;
                    }
                } catch (NoSuchMethodException ignored) {
                    Object result = irisApiClass.getMethod("isShaderPackInUse").invoke(null);
                    if (result instanceof Boolean enabled) {
                        return enabled;
                    }
                }
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }

        return false;
    }

    /**
     * Same lookup as isShaderPackInUse, for the shadow-pass query; renderLunarMoon calls it on
     * each pass that has not yet drawn.
     */
    public static boolean isRenderingShadowPass() {
        if (!IRIS_LOADED) {
            return false;
        }

        for (String apiClassName : IRIS_API_CLASS_NAMES) {
            try {
                Class<?> irisApiClass = Class.forName(apiClassName);
                try {
                    Object irisApi = irisApiClass.getMethod("getInstance").invoke(null);
                    Object result = irisApiClass.getMethod("isRenderingShadowPass").invoke(irisApi);
                    if (result instanceof Boolean inShadowPass) {
                        return inShadowPass;
                    }
                } catch (NoSuchMethodException ignored) {
                    Object result = irisApiClass.getMethod("isRenderingShadowPass").invoke(null);
                    if (result instanceof Boolean inShadowPass) {
                        return inShadowPass;
                    }
                }
            } catch (ClassNotFoundException ignored) {
            } catch (ReflectiveOperationException | LinkageError ignored) {
            }
        }

        return false;
    }
}
