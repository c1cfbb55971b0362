/*
 * load parses a JSON resource from the class path and folds every cube in every bone of every
 * geometry into one axis-aligned box. On each axis a cube spans origin minus inflate to origin
 * plus size plus inflate. Bones or geometries with no cubes add nothing. A missing resource, a
 * parse error, a missing geometry array, origin or size, or a file with no cubes at all gives
 * EMPTY.
 */
package net.nortetia.mythicalmonstrosities.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Reads the extent, in model pixels, of every cube of a Bedrock geometry file on the class path. */
public final class BedrockModelBounds {
    private static final Bounds EMPTY = new Bounds(0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D);

    private BedrockModelBounds() {
    }

    public static Bounds load(String classpathPath) {
        try (InputStream stream = BedrockModelBounds.class.getResourceAsStream(classpathPath)) {
            if (stream == null) {
                return EMPTY;
            }

            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            // min starts at the largest double and max at its negation, so the first cube sets
            // both. found keeps these seeds from being returned when no cube was read.
            double[] min = {Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE};
            double[] max = {-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
            boolean found = false;
            for (JsonElement geometry : root.getAsJsonArray("minecraft:geometry")) {
                JsonArray bones = geometry.getAsJsonObject().getAsJsonArray("bones");
                for (JsonElement bone : bones == null ? new JsonArray() : bones) {
                    JsonArray cubes = bone.getAsJsonObject().getAsJsonArray("cubes");
                    for (JsonElement cubeElement : cubes == null ? new JsonArray() : cubes) {
                        JsonObject cube = cubeElement.getAsJsonObject();
                        JsonArray origin = cube.getAsJsonArray("origin");
                        JsonArray size = cube.getAsJsonArray("size");
                        double inflate = cube.has("inflate") ? cube.get("inflate").getAsDouble() : 0.0D;
                        for (int axis = 0; axis < 3; axis++) {
                            double from = origin.get(axis).getAsDouble() - inflate;
                            // For example, origin 2, size 4 and inflate 0.5 give from 1.5 and to
                            // 1.5 + 4 + 1 = 6.5.
                            double to = from + size.get(axis).getAsDouble() + inflate * 2.0D;
                            // Taking the min and max of from and to keeps a negative size correct:
                            // origin 0 with size -3 gives a span from -3 to 0.
                            min[axis] = Math.min(min[axis], Math.min(from, to));
                            max[axis] = Math.max(max[axis], Math.max(from, to));
                        }
                        found = true;
                    }
                }
            }
            return found ? new Bounds(min[0], min[1], min[2], max[0], max[1], max[2]) : EMPTY;
        } catch (Exception exception) {
            // Any exception, including a null array read inside the loops, ends the load with
            // EMPTY rather than a partial box.
            return EMPTY;
        }
    }

    public record Bounds(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }
}
