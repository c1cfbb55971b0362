/*
 * Builds a block shape from a Bedrock model JSON resource. extractCuboids turns each cube into an
 * axis-aligned box after applying its bone chain and its own rotation. loadNormalizedShape then
 * shifts the boxes so X and Z center on the block and the lowest cube rests at Y 0, merges them
 * and simplifies the result. Bone matrices are memoized per geometry entry, so shared parents are
 * computed once. A missing resource, missing geometry list, cubeless model or any exception yields
 * a full 16-pixel cube instead.
 */
package net.nortetia.mythicalmonstrosities.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.minecraft.class_2248;
import net.minecraft.class_259;
import net.minecraft.class_265;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class BedrockModelVoxelShape {

    /**
     * Added to X and Z so model coordinate 0 lands in the middle of the 0 to 16 pixel range the
     * block shape uses.
     */
    private static final double BLOCK_CENTER = 8.0D;

    private BedrockModelVoxelShape() {
    }

    public static class_265 loadNormalizedShape(String resourcePath) {
        // Class.getResourceAsStream resolves a path without a leading slash relative to this
        // class's package, so an absolute resource path needs the slash.
        try (InputStream stream = BedrockModelVoxelShape.class.getResourceAsStream(resourcePath)) {
            if (stream == null) {
                FaisMythicalMonstrosities.LOGGER.warn("Missing bedrock geometry at {}", resourcePath);
                // A missing resource logs a warning and gives a full-block shape instead of an
                // exception.
                return class_2248.method_9541(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
            }

            JsonObject root = JsonParser.parseReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8)
            ).getAsJsonObject();
            JsonArray geometries = root.getAsJsonArray("minecraft:geometry");

            if (geometries == null) {
                FaisMythicalMonstrosities.LOGGER.warn("Bedrock geometry list missing at {}", resourcePath);
                return class_2248.method_9541(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
            }

            List<Cuboid> transformedCuboids = extractCuboids(geometries);

            if (transformedCuboids.isEmpty()) {
                FaisMythicalMonstrosities.LOGGER.warn("No cubes found in bedrock geometry at {}", resourcePath);
                return class_2248.method_9541(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
            }

            // The lowest transformed bottom of all cubes becomes Y 0; if it is -2, every box moves
            // up by 2 pixels.
            double minY = transformedCuboids.stream()
                    .mapToDouble(Cuboid::minY)
                    .min()
                    .orElse(0.0D);

            class_265 shape = class_259.method_1073();

            for (Cuboid cuboid : transformedCuboids) {
                // Worked case: an unrotated lowest cube with origin (-4, 0, -4) and size (8, 12,
                // 8) becomes 4..12 on X and Z and 0..12 on Y.
                shape = class_259.method_1084(
                        shape,
                        class_2248.method_9541(
                                cuboid.minX() + BLOCK_CENTER,
                                cuboid.minY() - minY,
                                cuboid.minZ() + BLOCK_CENTER,
                                cuboid.maxX() + BLOCK_CENTER,
                                cuboid.maxY() - minY,
                                cuboid.maxZ() + BLOCK_CENTER
                        )
                );
            }

            // Simplifying reduces the union of boxes to fewer pieces before it is returned.
            return shape.method_1097();
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.warn("Failed to read bedrock geometry at {}", resourcePath, exception);
            return class_2248.method_9541(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);
        }
    }

    /**
     * Returns every cube of every geometry entry as a model-space box; entries without bones
     * contribute nothing.
     */
    private static List<Cuboid> extractCuboids(JsonArray geometries) {
        List<Cuboid> cuboids = new ArrayList<>();

        for (JsonElement geometryElement : geometries) {
            JsonObject geometry = geometryElement.getAsJsonObject();
            JsonArray bones = geometry.getAsJsonArray("bones");

            if (bones == null) {
                continue;
            }

            // All bones are mapped by name before any transform is built, so parents resolve
            // regardless of order. Unnamed bones are dropped, and a repeated name replaces the
            // earlier bone.
            Map<String, BoneData> boneMap = new HashMap<>();

            for (JsonElement boneElement : bones) {
                JsonObject bone = boneElement.getAsJsonObject();
                String name = getString(bone, "name");

                if (name == null) {
                    continue;
                }

                boneMap.put(name, new BoneData(
                        name,
                        getString(bone, "parent"),
                        getVec3OrDefault(bone.getAsJsonArray("pivot"), new Vector3f()),
                        getVec3OrDefault(bone.getAsJsonArray("rotation"), new Vector3f()),
                        bone.getAsJsonArray("cubes")
                ));
            }

            // Cached per entry, because bone names resolve only within one geometry entry.
            Map<String, Matrix4f> transformCache = new HashMap<>();

            for (BoneData boneData : boneMap.values()) {
                Matrix4f boneTransform = getBoneTransform(boneData.name(), boneMap, transformCache);
                JsonArray cubes = boneData.cubes();

                if (cubes == null) {
                    continue;
                }

                for (JsonElement cubeElement : cubes) {
                    JsonObject cube = cubeElement.getAsJsonObject();
                    JsonArray originArray = cube.getAsJsonArray("origin");
                    JsonArray sizeArray = cube.getAsJsonArray("size");

                    // Cubes without a full three-value origin or size are skipped rather than
                    // failing the whole model.
                    if (originArray == null || sizeArray == null || originArray.size() < 3 || sizeArray.size() < 3) {
                        continue;
                    }

                    Vector3f origin = getVec3OrDefault(originArray, null);
                    Vector3f size = getVec3OrDefault(sizeArray, null);

                    if (origin == null || size == null) {
                        continue;
                    }

                    // Inflate grows each side by that many pixels, so 0.5 on a size-4 cube gives a
                    // 5-wide box.
                    float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0.0F;
                    // Without its own pivot, a cube rotates about its origin corner.
                    Vector3f cubePivot = getVec3OrDefault(cube.getAsJsonArray("pivot"), origin);
                    Vector3f cubeRotation = getVec3OrDefault(cube.getAsJsonArray("rotation"), new Vector3f());

                    // Copying keeps the bone matrix intact for the bone's other cubes. The cube
                    // rotation is multiplied on the right, so it acts before the bone chain.
                    Matrix4f cubeTransform = new Matrix4f(boneTransform);

                    if (hasNonZeroRotation(cubeRotation)) {
                        cubeTransform.mul(createPivotRotationTransform(cubePivot, cubeRotation));
                    }

                    cuboids.add(transformCuboid(cubeTransform, origin, size, inflate));
                }
            }
        }

        return cuboids;
    }

    /**
     * Transforms all eight inflated corners and keeps per-axis extremes, giving the smallest
     * enclosing axis-aligned box. For example, a 2-wide square turned 45 degrees about its center
     * comes out about 2.83 wide.
     */
    private static Cuboid transformCuboid(Matrix4f transform, Vector3f origin, Vector3f size, float inflate) {
        float minX = origin.x - inflate;
        float minY = origin.y - inflate;
        float minZ = origin.z - inflate;
        float maxX = origin.x + size.x + inflate;
        float maxY = origin.y + size.y + inflate;
        float maxZ = origin.z + size.z + inflate;

        Vector3f[] corners = new Vector3f[] {
                new Vector3f(minX, minY, minZ),
                new Vector3f(minX, minY, maxZ),
                new Vector3f(minX, maxY, minZ),
                new Vector3f(minX, maxY, maxZ),
                new Vector3f(maxX, minY, minZ),
                new Vector3f(maxX, minY, maxZ),
                new Vector3f(maxX, maxY, minZ),
                new Vector3f(maxX, maxY, maxZ)
        };

        double transformedMinX = Double.POSITIVE_INFINITY;
        double transformedMinY = Double.POSITIVE_INFINITY;
        double transformedMinZ = Double.POSITIVE_INFINITY;
        double transformedMaxX = Double.NEGATIVE_INFINITY;
        double transformedMaxY = Double.NEGATIVE_INFINITY;
        double transformedMaxZ = Double.NEGATIVE_INFINITY;

        for (Vector3f corner : corners) {
            Vector3f transformed = transform.transformPosition(corner, new Vector3f());
            transformedMinX = Math.min(transformedMinX, transformed.x);
            transformedMinY = Math.min(transformedMinY, transformed.y);
            transformedMinZ = Math.min(transformedMinZ, transformed.z);
            transformedMaxX = Math.max(transformedMaxX, transformed.x);
            transformedMaxY = Math.max(transformedMaxY, transformed.y);
            transformedMaxZ = Math.max(transformedMaxZ, transformed.z);
        }

        return new Cuboid(
                transformedMinX,
                transformedMinY,
                transformedMinZ,
                transformedMaxX,
                transformedMaxY,
                transformedMaxZ
        );
    }

    /**
     * A bone's matrix is its parent's matrix times its own pivot rotation, and pivots are used as
     * given in model space, so no per-bone translation is added. A name absent from the map,
     * including an unknown parent, gives identity.
     */
    private static Matrix4f getBoneTransform(String boneName, Map<String, BoneData> boneMap, Map<String, Matrix4f> cache) {
        Matrix4f cached = cache.get(boneName);
        if (cached != null) {
            // Copies go into and out of the cache, so a caller mutating its matrix cannot corrupt
            // the memo.
            return new Matrix4f(cached);
        }

        BoneData bone = boneMap.get(boneName);
        if (bone == null) {
            return new Matrix4f();
        }

        Matrix4f parent = bone.parent() != null
                ? getBoneTransform(bone.parent(), boneMap, cache)
                : new Matrix4f();

        Matrix4f local = hasNonZeroRotation(bone.rotation())
                ? createPivotRotationTransform(bone.pivot(), bone.rotation())
                : new Matrix4f();

        Matrix4f result = new Matrix4f(parent).mul(local);
        cache.put(boneName, new Matrix4f(result));
        return result;
    }

    /**
     * Moves the pivot to the origin, rotates by the degrees converted to radians, then moves back,
     * so the pivot itself stays fixed.
     */
    private static Matrix4f createPivotRotationTransform(Vector3f pivot, Vector3f rotationDegrees) {
        return new Matrix4f()
                .translate(pivot)
                .rotateXYZ(
                        (float) Math.toRadians(rotationDegrees.x),
                        (float) Math.toRadians(rotationDegrees.y),
                        (float) Math.toRadians(rotationDegrees.z)
                )
                .translate(-pivot.x, -pivot.y, -pivot.z);
    }

    /**
     * A missing or shorter-than-three array returns fallback itself, which may be null. Elements
     * past the third are ignored, and non-numeric ones throw.
     */
    private static Vector3f getVec3OrDefault(JsonArray array, Vector3f fallback) {
        if (array == null || array.size() < 3) {
            return fallback;
        }

        return new Vector3f(
                array.get(0).getAsFloat(),
                array.get(1).getAsFloat(),
                array.get(2).getAsFloat()
        );
    }

    private static boolean hasNonZeroRotation(Vector3f rotation) {
        return rotation.x != 0.0F || rotation.y != 0.0F || rotation.z != 0.0F;
    }

    /**
     * An absent key gives null; a value that is not a JSON primitive throws, which the loader
     * turns into the full-block fallback.
     */
    private static String getString(JsonObject object, String key) {
        return object.has(key) ? object.get(key).getAsString() : null;
    }

    /**
     * Cubes stay raw JSON and are read only after every bone of the entry is known.
     */
    private record BoneData(
            String name,
            String parent,
            Vector3f pivot,
            Vector3f rotation,
            JsonArray cubes
    ) {
    }

    /**
     * Bounds in model pixel units, before loadNormalizedShape applies its centering and Y shift.
     */
    private record Cuboid(
            double minX,
            double minY,
            double minZ,
            double maxX,
            double maxY,
            double maxZ
    ) {
    }
}
