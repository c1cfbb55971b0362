// Stand-in for Minecraft's ResourceManager (class_3300), for the stand-in host: the data packs are the data/<ns>/ folders on the class path.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

public interface class_3300 extends class_5912 {
    Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter);  // findResources

    // What Minecraft's JsonDataLoader reads: the folder's .json files, by their id inside the folder.
    default Map<class_2960, JsonObject> jsonFiles(String folder) {
        Map<class_2960, JsonObject> found = new TreeMap<>();
        method_14488(folder, id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
            String path = file.method_12832();
            try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                // Vanilla's JSON data loader logs a file it cannot read or parse and skips it;
                // here the error propagates and stops the whole load.
                found.put(class_2960.method_60655(file.method_12836(), path.substring(folder.length() + 1, path.length() - 5)),
                        JsonParser.parseReader(reader).getAsJsonObject());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        return found;
    }

    static class_3300 ofClassPath() {
        ClassLoader loader = class_3300.class.getClassLoader();
        return new class_3300() {
            @Override public Optional<class_3298> method_14486(class_2960 id) {  // getResource
                URL url = loader.getResource("data/" + id.method_12836() + "/" + id.method_12832());
                return Optional.ofNullable(url).map(class_3298::new);
            }

            @Override public Map<class_2960, class_3298> method_14488(String folder, Predicate<class_2960> filter) {  // findResources
                Map<class_2960, class_3298> found = new TreeMap<>();
                try {
                    for (URL url : Collections.list(loader.getResources("data"))) {
                        try (DirectoryStream<Path> namespaces = Files.newDirectoryStream(path(url.toURI()))) {
                            for (Path ns : namespaces) {
                                Path dir = ns.resolve(folder);
                                if (!Files.isDirectory(dir)) continue;
                                try (Stream<Path> files = Files.walk(dir)) {
                                    for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                                        // Vanilla skips namespace folders and file paths that are
                                        // not valid identifiers; this stub turns them into ids
                                        // unchecked.
                                        class_2960 id = class_2960.method_60655(ns.getFileName().toString().replace("/", ""),
                                                folder + "/" + dir.relativize(file).toString().replace('\\', '/'));
                                        if (filter.test(id)) found.put(id, new class_3298(file.toUri().toURL()));
                                    }
                                }
                            }
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                } catch (java.net.URISyntaxException e) {
                    throw new IllegalStateException(e);
                }
                return found;
            }

            private Path path(URI uri) throws IOException {  // a folder, or one inside a jar
                if (uri.getScheme().equals("jar")) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException e) {
                        // opened by an earlier look-up
                    }
                }
                return Path.of(uri);
            }
        };
    }
}
