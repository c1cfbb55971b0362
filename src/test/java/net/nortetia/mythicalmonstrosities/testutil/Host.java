package net.nortetia.mythicalmonstrosities.testutil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import net.fabricmc.api.EnvType;
import net.fabricmc.loader.impl.launch.knot.Knot;

/**
 * Starts the stand-in server (or singleplayer client) the way {@code ./start} does: the mod is loaded through the
 * loader stand-in with its mixins applied, then console lines run and return what they printed.
 * One side per JVM (surefire forks per test class).
 */
public final class Host implements AutoCloseable {
    private final Method run;

    private Host(EnvType side, String mainClass, Path gameDir) throws Exception {
        // The main class is loaded and initialized through the class loader from Knot.init, so the
        // game it starts sees the mod and its mixins.
        Class<?> main = Class.forName(mainClass, true, Knot.init(side));
        run = main.getMethod("run", String.class);
        // Both methods are invoked with a null receiver, so they must be static. Because run is
        // looked up first, a missing run fails before the game starts.
        main.getMethod("start", Path.class).invoke(null, gameDir);
    }

    /** A server over {@code gameDir}; its world is read back from there when it exists. */
    public static Host server(Path gameDir) throws Exception {
        return new Host(EnvType.SERVER, "net.minecraft.server.Main", gameDir);
    }

    /** A singleplayer client (with its in-process server) over {@code gameDir}. */
    public static Host client(Path gameDir) throws Exception {
        return new Host(EnvType.CLIENT, "net.minecraft.client.main.Main", gameDir);
    }

    /** A fresh, empty game directory under the test run's working directory. */
    public static Path freshDir(String name) throws Exception {
        Path dir = Path.of("games", name).toAbsolutePath();
        if (Files.exists(dir)) {
            try (Stream<Path> all = Files.walk(dir)) {
                // Reverse order deletes each entry before the directory that holds it.
                all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        return Files.createDirectories(dir);
    }

    /** Runs each console line in turn; returns everything they printed. */
    public String run(String... lines) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            try {
                out.append(run.invoke(null, line));
            } catch (InvocationTargetException e) {
                // Rethrows the game's own exception rather than the reflection wrapper.
                throw (Exception) e.getCause();
            }
        }
        return out.toString();
    }

    @Override
    public void close() throws Exception {
        // Closing sends the stop console line.
        run("stop");
    }
}
