// Stand-in for Fabric Loader's KnotClassLoader: loads the game, the stand-ins and the mods child-first from the class path, each class through the mixin transformer.
package net.fabricmc.loader.impl.launch.knot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import org.spongepowered.asm.mixin.MixinEnvironment;

final class KnotClassLoader extends URLClassLoader {
    // the loader itself, mixin and the libraries that no mixin targets: taken from the class path's own loader
    private static final String[] SHARED = {"net.fabricmc.api.", "net.fabricmc.loader.", "org.spongepowered.",
        "com.llamalad7.mixinextras.", "org.objectweb.asm.", "org.slf4j.", "org.graalvm.", "com.oracle.truffle.",
        "com.google.gson.", "kotlin."};

    static {
        registerAsParallelCapable();
    }

    KnotClassLoader() throws IOException {
        super("knot", classPath(), ClassLoader.getPlatformClassLoader());
    }

    private static URL[] classPath() throws IOException {
        String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] urls = new URL[entries.length];
        for (int i = 0; i < entries.length; i++) {
            urls[i] = Path.of(entries[i]).toUri().toURL();
        }
        return urls;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : SHARED) {
            if (name.startsWith(prefix)) {
                return Knot.class.getClassLoader().loadClass(name);
            }
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                URL url = findResource(name.replace('.', '/') + ".class");
                byte[] bytes;
                if (url == null) {
                    // a class mixin makes itself (a mixin's inner class copied for its target), else one from the parent loader
                    bytes = Knot.transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name);
                    if (bytes == null) {
                        return super.loadClass(name, resolve);
                    }
                } else {
                    try (InputStream in = url.openStream()) {
                        bytes = Knot.transformer.transformClassBytes(name, name, in.readAllBytes());
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }
}
