// Stand-in for Fabric Loader's Knot launcher: boots sponge-mixin once per JVM, makes the transforming class loader, calls the entrypoints.
package net.fabricmc.loader.impl.launch.knot;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Knot {
    private static final Logger LOGGER = LoggerFactory.getLogger("Knot");
    static EnvType side;
    static IMixinTransformer transformer;
    static ClassLoader loader;
    private static final Set<String> TARGETS = new TreeSet<>();

    private Knot() {
    }

    // A new transforming class loader over java.class.path, with every mixin target loaded (so every mixin applied) in it.
    // The first call fixes the JVM's side and boots sponge-mixin; a later call for the other side fails.
    public static synchronized ClassLoader init(EnvType envType) throws Exception {
        if (side == null) {
            side = envType;
            bootMixin();
        } else if (side != envType) {
            throw new IllegalStateException("This JVM already runs the " + side + " side");
        }
        Files.createDirectories(FabricLoader.getInstance().getConfigDir());
        loader = new KnotClassLoader();
        for (String target : TARGETS) {
            Class.forName(target, false, loader);
        }
        LOGGER.info("Knot {}: mixins applied to {} classes", side, TARGETS.size());
        return loader;
    }

    private static void bootMixin() throws ReflectiveOperationException {
        MixinBootstrap.init();
        transformer = MixinServiceKnot.transformerFactory.createTransformer();
        MixinExtrasBootstrap.init();
        // a missing @Mixin target is an error, not a warning
        MixinEnvironment.getDefaultEnvironment().setOption(MixinEnvironment.Option.DEBUG_TARGETS, true);
        Map<String, String> owners = new HashMap<>();
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (String name : mod.getMetadata().getMixinConfigs()) {
                owners.put(name, mod.getMetadata().getId());
                Mixins.addConfiguration(name);
            }
        }
        List<Config> configs = new ArrayList<>(Mixins.getConfigs());
        for (Config config : configs) {
            config.getConfig().decorate(FabricUtil.KEY_MOD_ID, owners.get(config.getName()));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // asking about any class selects and prepares the configs for this side; then their targets are known
        transformer.couldTransformClass(MixinEnvironment.getCurrentEnvironment(), "java.lang.Object");
        for (Config config : configs) {
            TARGETS.addAll(config.getConfig().getTargets());
        }
    }

    // Calls every mod's "main" entrypoints, then on the client its "client" entrypoints, in the loader of the latest init.
    public static void invokeEntrypoints() throws ReflectiveOperationException {
        for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
            for (String name : mod.getMetadata().getEntrypoints("main")) {
                ((ModInitializer) create(name)).onInitialize();
            }
        }
        if (side == EnvType.CLIENT) {
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                for (String name : mod.getMetadata().getEntrypoints("client")) {
                    ((ClientModInitializer) create(name)).onInitializeClient();
                }
            }
        }
    }

    private static Object create(String name) throws ReflectiveOperationException {
        return Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
    }

    // init(side), then the game's main(args) run through the transforming class loader.
    static void launch(EnvType side, String mainClass, String[] args) throws Throwable {
        ClassLoader gameLoader = init(side);
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(gameLoader);
        try {
            Class.forName(mainClass, true, gameLoader).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
