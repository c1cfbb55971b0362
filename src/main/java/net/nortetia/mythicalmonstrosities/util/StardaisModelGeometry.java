/*
 * Loads the stardais model's bounds, bones, poser offset and idle animation from JSON resources
 * once, during class initialisation, and turns them into class_265 shapes per facing and into
 * render offsets and angles. The static shapes and getAnimatedBlockShape take one path: the
 * model's bounds box is rotated by the facing angle, flipped about Z, moved to the block centre at
 * the render height, lifted by the idle animation's vertical offset, clamped to the floor and
 * scaled from 16 units per block. Idle animation strings are parsed by a small recursive-descent
 * parser into expression trees and evaluated at a time in seconds. State is only final static
 * fields, and the per-call methods allocate their own maps, matrices and vectors.
 */
package net.nortetia.mythicalmonstrosities.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2350;
import net.minecraft.class_259;
import net.minecraft.class_265;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Static fields are initialised top to bottom, and several initialisers call methods that read
 * earlier fields, so moving a computed field below one of its readers makes that reader see 0 or
 * null; literal constants such as MODEL_UNITS_PER_BLOCK, MODEL_EXTRA_Y_OFFSET and
 * BLOCK_CENTER_UNITS are not affected.
 */
public final class StardaisModelGeometry {
	/**
	 * Primary geometry resource; loadBoundsWithFallback and loadGeometry both try it first but
	 * switch to the legacy path on different conditions.
	 */
	private static final String GEOMETRY_RESOURCE_PATH = "/assets/faismythicalmonstrosities/bedrock/block_entities/models/stardais.geo.json";
	private static final String LEGACY_GEOMETRY_RESOURCE_PATH = "/assets/faismythicalmonstrosities/bedrock/stardais.geo.json";
	private static final String ANIMATION_RESOURCE_PATH = "/assets/faismythicalmonstrosities/bedrock/block_entities/animations/stardais.animation.json";
	private static final String POSER_RESOURCE_PATH = "/assets/faismythicalmonstrosities/bedrock/block_entities/posers/stardais.json";
	/**
	 * Model-space bounds in model units; the legacy file is used when the primary load yields
	 * all-zero bounds.
	 */
	private static final BedrockModelBounds.Bounds BOUNDS = loadBoundsWithFallback();
	/**
	 * BOUNDS shifted so X and Z move by 8 units and the lowest point sits at Y 0; see
	 * normalizeBounds.
	 */
	private static final BedrockModelBounds.Bounds BLOCK_BOUNDS = normalizeBounds(BOUNDS);
	/**
	 * Extra lift in blocks, added to the floor-aligning offset and the poser translation in
	 * getStaticModelRenderYOffset.
	 */
	private static final float MODEL_EXTRA_Y_OFFSET = 0.3F;
	/**
	 * The poser file's yTranslation, added directly to block offsets and so treated as blocks; 0
	 * when missing or unreadable.
	 */
	private static final float POSER_Y_TRANSLATION = loadPoserYTranslation();
	/**
	 * 16 model units make one block; used to convert both ways.
	 */
	private static final float MODEL_UNITS_PER_BLOCK = 16.0F;
	/**
	 * Grid spacing, in model units, at which each cube is cut into voxel pieces; 4 units is a
	 * quarter block.
	 */
	private static final float VOXEL_SEGMENT_SIZE_UNITS = 4.0F;
	/**
	 * Above this many pieces a cube is kept as one box; a grid-aligned 40x40x40 cube gives
	 * 10x10x10 = 1000 pieces and falls back.
	 */
	private static final int MAX_VOXEL_CUBOIDS_PER_CUBE = 512;
	/**
	 * Bone whose own rotation getBoneTransform leaves out and whose Y rotation, negated, becomes
	 * MODEL_BASE_YAW_DEGREES.
	 */
	private static final String ROOT_BONE_NAME = "stardais";
	/**
	 * Key under animations in the animation file; no other animation is read.
	 */
	private static final String IDLE_ANIMATION_KEY = "animation.stardais.idle";
	private static final float DEFAULT_IDLE_BOB_FREQUENCY_DEGREES = 90.0F;
	/**
	 * Half of 16 units, the block centre on X and Z, used both to place the model and to offset
	 * BLOCK_BOUNDS.
	 */
	private static final double BLOCK_CENTER_UNITS = 8.0D;
	private static final float BLOCK_CENTER_NORMALIZED = 0.5F;
	private static final double BLOCK_FLOOR_UNITS = 0.0D;
	/**
	 * Same values as BOUNDS, kept as a Cuboid so buildFacingShape can transform its eight corners.
	 */
	private static final Cuboid MODEL_BOUNDS_CUBOID = new Cuboid(
		BOUNDS.minX(),
		BOUNDS.minY(),
		BOUNDS.minZ(),
		BOUNDS.maxX(),
		BOUNDS.maxY(),
		BOUNDS.maxZ()
	);
	/**
	 * Bones from the geometry file keyed by name; empty if the file is missing or fails to parse.
	 */
	private static final ParsedGeometry PARSED_GEOMETRY = loadGeometry();
	/**
	 * Unevaluated position and rotation expressions for each bone of the idle animation.
	 */
	private static final Map<String, AnimatedBoneTransform> IDLE_ANIMATION_TRANSFORMS = loadIdleAnimationTransforms();
	/**
	 * Bone with the largest absolute Y position at time 0, or null when every bone's Y is 0 then;
	 * it must come after IDLE_ANIMATION_TRANSFORMS, which it reads.
	 */
	private static final String DOMINANT_IDLE_VERTICAL_BONE = resolveDominantIdleVerticalBone();
	/**
	 * Vertical offset at animation time 0, used for the static shapes so they match the animated
	 * shape at time 0.
	 */
	private static final float IDLE_BASELINE_VERTICAL_UNITS = resolveAnimatedVerticalUnits(0.0F);
	/**
	 * Negated Y rotation of the root bone, added to each facing angle; a root yaw of 90 gives -90.
	 */
	private static final float MODEL_BASE_YAW_DEGREES = -getRootBoneYawDegrees();
	/**
	 * Built once with animation off, so these shapes use IDLE_BASELINE_VERTICAL_UNITS; they must
	 * stay after every field the shape build reads.
	 */
	private static final class_265 SHAPE_NORTH = buildFacingShape(class_2350.field_11043, 0.0F, false);
	private static final class_265 SHAPE_SOUTH = buildFacingShape(class_2350.field_11035, 0.0F, false);
	private static final class_265 SHAPE_EAST = buildFacingShape(class_2350.field_11034, 0.0F, false);
	private static final class_265 SHAPE_WEST = buildFacingShape(class_2350.field_11039, 0.0F, false);

	private StardaisModelGeometry() {
	}

	public static BedrockModelBounds.Bounds getBounds() {
		return BOUNDS;
	}

	public static BedrockModelBounds.Bounds getBlockBounds() {
		return BLOCK_BOUNDS;
	}

	/**
	 * Any value other than the four handled constants falls back to SHAPE_NORTH.
	 */
	public static class_265 getBlockShape(class_2350 facing) {
		return switch (facing) {
			case field_11035 -> SHAPE_SOUTH;
			case field_11034 -> SHAPE_EAST;
			case field_11039 -> SHAPE_WEST;
			case field_11043 -> SHAPE_NORTH;
			default -> SHAPE_NORTH;
		};
	}

	/**
	 * Returns the base Y offset, in blocks, that lifts the model's lowest point to the block floor.
	 */
	public static float getModelYOffset() {
		// Model units to blocks: a minY of -8 units gives 8 / 16 = 0.5 blocks of lift, while a
		// minY of 2 gives -0.125.
		return (float) (-BOUNDS.minY() / MODEL_UNITS_PER_BLOCK);
	}

	/**
	 * Returns the fixed extra Y offset, in blocks, applied on top of the base offset.
	 */
	public static float getModelExtraYOffset() {
		return MODEL_EXTRA_Y_OFFSET;
	}

	/**
	 * Total lift in blocks: minY -8, extra 0.3 and poser 0 give 0.5 + 0.3 = 0.8 blocks, which
	 * createBlockSpaceTransform multiplies back to 12.8 units.
	 */
	public static float getStaticModelRenderYOffset() {
		return getModelYOffset() + MODEL_EXTRA_Y_OFFSET + POSER_Y_TRANSLATION;
	}

	/**
	 * With a root yaw of 90, south gives 180 - 90 = 90 degrees and north gives -90.
	 */
	public static float getFacingRotationDegrees(class_2350 facing) {
		return getCardinalFacingRotationDegrees(facing) + MODEL_BASE_YAW_DEGREES;
	}

	private static float getCardinalFacingRotationDegrees(class_2350 facing) {
		return switch (facing) {
			case field_11035 -> 180.0F;
			case field_11034 -> 90.0F;
			case field_11039 -> 270.0F;
			case field_11043 -> 0.0F;
			default -> 0.0F;
		};
	}

	/**
	 * Difference in field_1322 between the method_1107 results of the animated and the baseline
	 * north shapes, so it is 0 whenever the animated vertical offset equals the baseline. Both
	 * shapes pass the floor clamp in buildFacingShape, so a bob that would take the box below the
	 * floor is cut off there.
	 */
	public static float getIdleAnimationYOffset(long worldTime, float tickDelta) {
		class_265 baseShape = buildFacingShape(class_2350.field_11043, 0.0F, false);
		class_265 animatedShape = getAnimatedBlockShape(class_2350.field_11043, worldTime, tickDelta);

		return (float) (animatedShape.method_1107().field_1322 - baseShape.method_1107().field_1322);
	}

	public static class_265 getAnimatedBlockShape(class_2350 facing, long worldTime, float tickDelta) {
		// World ticks to seconds at 20 ticks per second: worldTime 30 with tickDelta 0.5 gives
		// 1.525 s.
		float animationSeconds = (worldTime + tickDelta) / 20.0F;
		return buildFacingShape(facing, animationSeconds, true);
	}

	/**
	 * Transforms the whole model bounds box, not the individual cubes, and keeps its axis-aligned
	 * box. The array holds minX, minY, minZ, maxX, maxY, maxZ in model units, so indices 1 and 4
	 * are the vertical ends. Example: a box spanning Y -1.5 to 10.5 after the offset is raised by
	 * 1.5 to 0 to 12 and then divided by 16 to 0 to 0.75 blocks.
	 */
	private static class_265 buildFacingShape(class_2350 facing, float animationSeconds, boolean includeAnimationOffsets) {
		Matrix4f blockSpaceTransform = createBlockSpaceTransform(facing);
		Vector3f scratch = new Vector3f();
		double[] transformedBounds = transformBounds(MODEL_BOUNDS_CUBOID, blockSpaceTransform, scratch);

		float verticalOffsetUnits = includeAnimationOffsets
			? resolveAnimatedVerticalUnits(animationSeconds)
			: IDLE_BASELINE_VERTICAL_UNITS;

		transformedBounds[1] += verticalOffsetUnits;
		transformedBounds[4] += verticalOffsetUnits;

		// Keep the shape from dipping below the block floor
		if (transformedBounds[1] < BLOCK_FLOOR_UNITS) {
			// Both ends move by the same amount, so the box keeps its height instead of being
			// cropped.
			double shift = BLOCK_FLOOR_UNITS - transformedBounds[1];
			transformedBounds[1] += shift;
			transformedBounds[4] += shift;
		}

		// Divides by 16 to turn model units into blocks before the six bounds go to method_1081.
		return class_259.method_1081(
			transformedBounds[0] / MODEL_UNITS_PER_BLOCK,
			transformedBounds[1] / MODEL_UNITS_PER_BLOCK,
			transformedBounds[2] / MODEL_UNITS_PER_BLOCK,
			transformedBounds[3] / MODEL_UNITS_PER_BLOCK,
			transformedBounds[4] / MODEL_UNITS_PER_BLOCK,
			transformedBounds[5] / MODEL_UNITS_PER_BLOCK
		).method_1097();
	}

	/**
	 * Keeps the first bone whose time-0 |Y| is strictly larger, so ties go to whichever comes
	 * first in HashMap order. A pure sine bob such as math.sin(q.anim_time*90)*2 is 0 at time 0,
	 * so a bone animated only that way is never chosen.
	 */
	private static String resolveDominantIdleVerticalBone() {
		Map<String, EvaluatedAnimationTransform> baselineTransforms = evaluateAnimationTransforms(0.0F);
		String dominantBone = null;
		float bestAmplitude = 0.0F;

		for (Map.Entry<String, EvaluatedAnimationTransform> entry : baselineTransforms.entrySet()) {
			float amplitude = Math.abs(entry.getValue().position().y);
			if (amplitude > bestAmplitude) {
				bestAmplitude = amplitude;
				dominantBone = entry.getKey();
			}
		}

		return dominantBone;
	}

	/**
	 * Returns the dominant bone's Y position in model units at the given time; without one it
	 * picks the bone with the largest |Y| at that time, keeping its sign, and returns 0 when
	 * nothing is animated. Example: math.sin(q.anim_time*90)*2 with no dominant bone gives
	 * sin(90°) * 2 = 2 units, or 0.125 blocks, at 1 s.
	 */
	private static float resolveAnimatedVerticalUnits(float animationSeconds) {
		Map<String, EvaluatedAnimationTransform> animatedTransforms = evaluateAnimationTransforms(animationSeconds);
		if (DOMINANT_IDLE_VERTICAL_BONE != null) {
			EvaluatedAnimationTransform dominantTransform = animatedTransforms.get(DOMINANT_IDLE_VERTICAL_BONE);
			if (dominantTransform != null) {
				return dominantTransform.position().y;
			}
		}

		float verticalUnits = 0.0F;
		float bestAmplitude = 0.0F;
		for (EvaluatedAnimationTransform transform : animatedTransforms.values()) {
			float amplitude = Math.abs(transform.position().y);
			if (amplitude > bestAmplitude) {
				bestAmplitude = amplitude;
				verticalUnits = transform.position().y;
			}
		}

		return verticalUnits;
	}

	/**
	 * JOML post-multiplies, so a point is first turned about Y by the facing angle, then turned
	 * half a turn about Z, which negates X and Y, and finally moved to the block centre at the
	 * render height in units. Because of the flip, a model spanning Y 0 to 10 spans -10 to 0
	 * before the translation is added.
	 */
	private static Matrix4f createBlockSpaceTransform(class_2350 facing) {
		return new Matrix4f()
			.translate(
				(float) BLOCK_CENTER_UNITS,
				getStaticModelRenderYOffset() * MODEL_UNITS_PER_BLOCK,
				(float) BLOCK_CENTER_UNITS
			)
			.rotateZ((float) Math.PI)
			.rotateY((float) Math.toRadians(getFacingRotationDegrees(facing)));
	}

	/**
	 * Only an all-zero result switches to the legacy file; a box with some zero sides is kept as
	 * is.
	 */
	private static BedrockModelBounds.Bounds loadBoundsWithFallback() {
		BedrockModelBounds.Bounds primaryBounds = BedrockModelBounds.load(GEOMETRY_RESOURCE_PATH);
		if (!isZeroBounds(primaryBounds)) {
			return primaryBounds;
		}

		return BedrockModelBounds.load(LEGACY_GEOMETRY_RESOURCE_PATH);
	}

	private static boolean isZeroBounds(BedrockModelBounds.Bounds bounds) {
		return bounds.minX() == 0.0D
			&& bounds.minY() == 0.0D
			&& bounds.minZ() == 0.0D
			&& bounds.maxX() == 0.0D
			&& bounds.maxY() == 0.0D
			&& bounds.maxZ() == 0.0D;
	}

	/**
	 * X and Z move by a fixed 8 units while Y moves by -minY, so minY always becomes 0: Y -3..13
	 * becomes 0..16 and X -8..8 becomes 0..16.
	 */
	private static BedrockModelBounds.Bounds normalizeBounds(BedrockModelBounds.Bounds bounds) {
		double centeredXOffset = BLOCK_CENTER_UNITS;
		double centeredZOffset = BLOCK_CENTER_UNITS;
		double floorAlignedYOffset = -bounds.minY();

		return new BedrockModelBounds.Bounds(
			bounds.minX() + centeredXOffset,
			bounds.minY() + floorAlignedYOffset,
			bounds.minZ() + centeredZOffset,
			bounds.maxX() + centeredXOffset,
			bounds.maxY() + floorAlignedYOffset,
			bounds.maxZ() + centeredZOffset
		);
	}

	/**
	 * Reads the poser file and returns its yTranslation value (or 0 if absent/unreadable).
	 */
	private static float loadPoserYTranslation() {
		// Failures that reach the catch include a root that is not an object and a yTranslation
		// that is not a number; the try also closes the stream on each return.
		try (InputStream stream = StardaisModelGeometry.class.getResourceAsStream(POSER_RESOURCE_PATH)) {
			if (stream == null) return 0.0F;
			JsonObject obj = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
			return obj.has("yTranslation") ? obj.get("yTranslation").getAsFloat() : 0.0F;
		} catch (Exception e) {
			return 0.0F;
		}
	}

	/**
	 * Collects voxel pieces for every cube, each placed through its bone's chained transform. The
	 * bone cache lives only for this call, so animated and rest-pose matrices never mix; with
	 * animation off an empty map is passed and only rest rotations apply.
	 */
	private static java.util.List<Cuboid> transformCuboids(float animationSeconds, boolean includeAnimationOffsets) {
		Map<String, Matrix4f> boneTransformCache = new HashMap<>();
		Map<String, EvaluatedAnimationTransform> animatedTransforms = includeAnimationOffsets
			? evaluateAnimationTransforms(animationSeconds)
			: Map.of();
		java.util.List<Cuboid> cuboids = new java.util.ArrayList<>();

		for (BoneData bone : PARSED_GEOMETRY.bones().values()) {
			Matrix4f boneTransform = getBoneTransform(bone.name(), PARSED_GEOMETRY.bones(), boneTransformCache, animatedTransforms);
			for (CubeData cube : bone.cubes()) {
				Matrix4f cubeTransform = new Matrix4f(boneTransform);
				// Multiplied inside the bone transform, so the cube turns about its own pivot
				// before its bone chain moves it.
				if (hasNonZeroRotation(cube.rotation())) {
					cubeTransform.mul(createPivotRotationTransform(cube.pivot(), cube.rotation()));
				}
				cuboids.addAll(transformCuboidToVoxelCuboids(cubeTransform, cube.origin(), cube.size(), cube.inflate()));
			}
		}

		return cuboids;
	}

	/**
	 * Builds a new map on each call by evaluating all six expressions of every animated bone at
	 * the given seconds; with no idle animation loaded the map is empty.
	 */
	private static Map<String, EvaluatedAnimationTransform> evaluateAnimationTransforms(float animationSeconds) {
		Map<String, EvaluatedAnimationTransform> evaluated = new HashMap<>();
		for (Map.Entry<String, AnimatedBoneTransform> entry : IDLE_ANIMATION_TRANSFORMS.entrySet()) {
			AnimatedBoneTransform animatedTransform = entry.getValue();
			evaluated.put(entry.getKey(), new EvaluatedAnimationTransform(
				new Vector3f(
					animatedTransform.positionX().evaluate(animationSeconds),
					animatedTransform.positionY().evaluate(animationSeconds),
					animatedTransform.positionZ().evaluate(animationSeconds)
				),
				new Vector3f(
					animatedTransform.rotationX().evaluate(animationSeconds),
					animatedTransform.rotationY().evaluate(animationSeconds),
					animatedTransform.rotationZ().evaluate(animationSeconds)
				)
			));
		}
		return evaluated;
	}

	/**
	 * Resolves the parent first and multiplies parent by local, so a child inherits every
	 * ancestor's motion. The cache stores a copy and every return is a fresh matrix, so a caller
	 * can change the result without altering cached entries. An unknown name, including a parent
	 * with no matching bone, yields the identity.
	 */
	private static Matrix4f getBoneTransform(
		String boneName,
		Map<String, BoneData> bones,
		Map<String, Matrix4f> cache,
		Map<String, EvaluatedAnimationTransform> animatedTransforms
	) {
		Matrix4f cached = cache.get(boneName);
		if (cached != null) {
			return new Matrix4f(cached);
		}

		BoneData bone = bones.get(boneName);
		if (bone == null) {
			return new Matrix4f();
		}

		Matrix4f parentTransform = bone.parent() == null
			? new Matrix4f()
			: getBoneTransform(bone.parent(), bones, cache, animatedTransforms);
		Matrix4f localTransform = new Matrix4f();

		EvaluatedAnimationTransform animatedTransform = animatedTransforms.get(boneName);

		// The local matrix is translate times pivot rotation, so points are turned about the pivot
		// and then moved by the animated offset.
		if (animatedTransform != null && hasNonZero(animatedTransform.position())) {
			localTransform.translate(animatedTransform.position());
		}

		// Copying keeps bone.rotation unchanged when the animated rotation is added.
		Vector3f appliedRotation = new Vector3f(bone.rotation());
		if (animatedTransform != null && hasNonZero(animatedTransform.rotation())) {
			appliedRotation.add(animatedTransform.rotation());
		}

		// The root bone is never rotated here; in this class its Y rotation is used only through
		// MODEL_BASE_YAW_DEGREES.
		if (!ROOT_BONE_NAME.equals(boneName) && hasNonZeroRotation(appliedRotation)) {
			localTransform.mul(createPivotRotationTransform(bone.pivot(), appliedRotation));
		}

		Matrix4f combined = new Matrix4f(parentTransform).mul(localTransform);
		cache.put(boneName, new Matrix4f(combined));
		return combined;
	}

	/**
	 * Cuts an inflated cube into grid-aligned pieces, transforms each piece's eight corners and
	 * keeps its axis-aligned box, so a rotated cube is covered by many small boxes instead of one
	 * loose one. Inflate widens each side: origin 0, size 4 and inflate 0.5 give -0.5 to 4.5 on
	 * that axis.
	 */
	private static java.util.List<Cuboid> transformCuboidToVoxelCuboids(
		Matrix4f transform,
		Vector3f origin,
		Vector3f size,
		float inflate
	) {
		float inflatedMinX = origin.x - inflate;
		float inflatedMinY = origin.y - inflate;
		float inflatedMinZ = origin.z - inflate;
		float inflatedMaxX = origin.x + size.x + inflate;
		float inflatedMaxY = origin.y + size.y + inflate;
		float inflatedMaxZ = origin.z + size.z + inflate;

		java.util.List<Float> xPlanes = buildAxisSegments(inflatedMinX, inflatedMaxX);
		java.util.List<Float> yPlanes = buildAxisSegments(inflatedMinY, inflatedMaxY);
		java.util.List<Float> zPlanes = buildAxisSegments(inflatedMinZ, inflatedMaxZ);

		if (xPlanes.size() < 2 || yPlanes.size() < 2 || zPlanes.size() < 2) {
			return java.util.Collections.emptyList();
		}

		// Piece count is the product of the per-axis segment counts: 4, 3 and 2 cut points give 3
		// * 2 * 1 = 6.
		int voxelCount = (xPlanes.size() - 1) * (yPlanes.size() - 1) * (zPlanes.size() - 1);
		// Past the cap the whole inflated cube becomes one box built from its eight corners.
		if (voxelCount > MAX_VOXEL_CUBOIDS_PER_CUBE) {
			return java.util.List.of(transformVoxelCuboid(transform, createCorners(
				inflatedMinX,
				inflatedMinY,
				inflatedMinZ,
				inflatedMaxX,
				inflatedMaxY,
				inflatedMaxZ
			)));
		}

		java.util.List<Cuboid> cuboids = new java.util.ArrayList<>(voxelCount);
		// One corner array is reused for every piece; transformVoxelCuboid reads it at once and
		// keeps no reference, so overwriting it for the next piece changes no earlier result.
		Vector3f[] scratchCorners = createCorners(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

		for (int xIndex = 0; xIndex < xPlanes.size() - 1; xIndex += 1) {
			float voxelMinX = xPlanes.get(xIndex);
			float voxelMaxX = xPlanes.get(xIndex + 1);

			for (int yIndex = 0; yIndex < yPlanes.size() - 1; yIndex += 1) {
				float voxelMinY = yPlanes.get(yIndex);
				float voxelMaxY = yPlanes.get(yIndex + 1);

				for (int zIndex = 0; zIndex < zPlanes.size() - 1; zIndex += 1) {
					float voxelMinZ = zPlanes.get(zIndex);
					float voxelMaxZ = zPlanes.get(zIndex + 1);

					scratchCorners[0].set(voxelMinX, voxelMinY, voxelMinZ);
					scratchCorners[1].set(voxelMinX, voxelMinY, voxelMaxZ);
					scratchCorners[2].set(voxelMinX, voxelMaxY, voxelMinZ);
					scratchCorners[3].set(voxelMinX, voxelMaxY, voxelMaxZ);
					scratchCorners[4].set(voxelMaxX, voxelMinY, voxelMinZ);
					scratchCorners[5].set(voxelMaxX, voxelMinY, voxelMaxZ);
					scratchCorners[6].set(voxelMaxX, voxelMaxY, voxelMinZ);
					scratchCorners[7].set(voxelMaxX, voxelMaxY, voxelMaxZ);

					cuboids.add(transformVoxelCuboid(transform, scratchCorners));
				}
			}
		}

		return cuboids;
	}

	/**
	 * Returns cut points from min to max with interior cuts on multiples of 4. Example: -2 to 7
	 * starts at ceil(-0.5) * 4 = 0 and gives -2, 0, 4, 7, three segments. When max <= min it
	 * returns just min and max, one segment of zero or negative length.
	 */
	private static java.util.List<Float> buildAxisSegments(float min, float max) {
		if (max <= min) {
			return java.util.List.of(min, max);
		}

		java.util.List<Float> segments = new java.util.ArrayList<>();
		segments.add(min);

		float segmentStart = (float) (Math.ceil(min / VOXEL_SEGMENT_SIZE_UNITS) * VOXEL_SEGMENT_SIZE_UNITS);
		for (float segment = segmentStart; segment < max; segment += VOXEL_SEGMENT_SIZE_UNITS) {
			// The min check drops a cut equal to min; with min 4 the first cut is 4 and would
			// otherwise appear twice.
			if (segment > min && segment < max) {
				segments.add(segment);
			}
		}

		// The loop only adds values below max, so max is appended here as the closing cut.
		if (segments.get(segments.size() - 1) != max) {
			segments.add(max);
		}

		return segments;
	}

	/**
	 * Axis-aligned box of the eight transformed corners; writing each result to a new vector
	 * leaves the input corners untouched.
	 */
	private static Cuboid transformVoxelCuboid(Matrix4f transform, Vector3f[] scratchCorners) {
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;

		for (Vector3f corner : scratchCorners) {
			Vector3f transformedCorner = transform.transformPosition(corner, new Vector3f());
			minX = Math.min(minX, transformedCorner.x);
			minY = Math.min(minY, transformedCorner.y);
			minZ = Math.min(minZ, transformedCorner.z);
			maxX = Math.max(maxX, transformedCorner.x);
			maxY = Math.max(maxY, transformedCorner.y);
			maxZ = Math.max(maxZ, transformedCorner.z);
		}

		return new Cuboid(minX, minY, minZ, maxX, maxY, maxZ);
	}

	/**
	 * Corner i takes max on X when i >= 4, max on Y when bit 1 is set and max on Z when bit 0 is
	 * set, the same order the voxel loop writes.
	 */
	private static Vector3f[] createCorners(
		float minX,
		float minY,
		float minZ,
		float maxX,
		float maxY,
		float maxZ
	) {
		return new Vector3f[] {
			new Vector3f(minX, minY, minZ),
			new Vector3f(minX, minY, maxZ),
			new Vector3f(minX, maxY, minZ),
			new Vector3f(minX, maxY, maxZ),
			new Vector3f(maxX, minY, minZ),
			new Vector3f(maxX, minY, maxZ),
			new Vector3f(maxX, maxY, minZ),
			new Vector3f(maxX, maxY, maxZ)
		};
	}

	/**
	 * Moves the pivot to the origin, rotates with degrees converted to radians, and moves it back,
	 * so the pivot stays fixed: a 90° Y turn about (8, 0, 8) sends (8, 0, 0) to (0, 0, 8).
	 * rotateXYZ matches rotateX, rotateY, rotateZ called in that order, so a point is turned about
	 * Z first.
	 */
	private static Matrix4f createPivotRotationTransform(Vector3f pivot, Vector3f rotation) {
		return new Matrix4f()
			.translate(pivot)
			.rotateXYZ(
				(float) Math.toRadians(rotation.x),
				(float) Math.toRadians(rotation.y),
				(float) Math.toRadians(rotation.z)
			)
			.translate(-pivot.x, -pivot.y, -pivot.z);
	}

	private static boolean hasNonZeroRotation(Vector3f rotation) {
		return rotation.x != 0.0F || rotation.y != 0.0F || rotation.z != 0.0F;
	}

	/**
	 * Opens the legacy file only when the primary is absent, unlike loadBoundsWithFallback, which
	 * falls back on all-zero bounds. Bones from every entry of the geometry array share one map,
	 * so a repeated name keeps the last one. Any parse error discards all bones read so far and
	 * returns an empty geometry.
	 */
	private static ParsedGeometry loadGeometry() {
		InputStream stream = StardaisModelGeometry.class.getResourceAsStream(GEOMETRY_RESOURCE_PATH);
		if (stream == null) {
			stream = StardaisModelGeometry.class.getResourceAsStream(LEGACY_GEOMETRY_RESOURCE_PATH);
		}
		// Whichever stream was opened, primary or legacy, is closed by this try.
		try (InputStream geometryStream = stream) {
			if (geometryStream == null) {
				return new ParsedGeometry(Map.of());
			}

			JsonObject root = JsonParser.parseReader(new InputStreamReader(geometryStream, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonArray geometries = root.getAsJsonArray("minecraft:geometry");
			if (geometries == null) {
				return new ParsedGeometry(Map.of());
			}

			Map<String, BoneData> bones = new HashMap<>();
			for (JsonElement geometryElement : geometries) {
				JsonObject geometry = geometryElement.getAsJsonObject();
				JsonArray boneArray = geometry.getAsJsonArray("bones");
				if (boneArray == null) {
					continue;
				}

				for (JsonElement boneElement : boneArray) {
					JsonObject boneObject = boneElement.getAsJsonObject();
					String name = getString(boneObject, "name");
					if (name == null) {
						continue;
					}

					String parent = getString(boneObject, "parent");
					Vector3f pivot = getVec3OrDefault(boneObject.getAsJsonArray("pivot"), new Vector3f());
					Vector3f rotation = getVec3OrDefault(boneObject.getAsJsonArray("rotation"), new Vector3f());
					java.util.List<CubeData> cubes = new java.util.ArrayList<>();

					JsonArray cubeArray = boneObject.getAsJsonArray("cubes");
					if (cubeArray != null) {
						for (JsonElement cubeElement : cubeArray) {
							JsonObject cubeObject = cubeElement.getAsJsonObject();
							// A cube without a three-element origin or size is skipped rather than
							// given defaults.
							Vector3f origin = getVec3OrDefault(cubeObject.getAsJsonArray("origin"), null);
							Vector3f size = getVec3OrDefault(cubeObject.getAsJsonArray("size"), null);
							if (origin == null || size == null) {
								continue;
							}

							float inflate = cubeObject.has("inflate") ? cubeObject.get("inflate").getAsFloat() : 0.0F;
							// A cube with no pivot of its own rotates about its origin.
							Vector3f cubePivot = getVec3OrDefault(cubeObject.getAsJsonArray("pivot"), origin);
							Vector3f cubeRotation = getVec3OrDefault(cubeObject.getAsJsonArray("rotation"), new Vector3f());
							cubes.add(new CubeData(origin, size, inflate, cubePivot, cubeRotation));
						}
					}

					bones.put(name, new BoneData(name, parent, pivot, rotation, cubes));
				}
			}

			return new ParsedGeometry(bones);
		} catch (Exception exception) {
			return new ParsedGeometry(Map.of());
		}
	}

	/**
	 * Reads only the idle animation's per-bone position and rotation; a bone with neither is
	 * dropped and a missing set becomes three constant zeros. Any parse failure, including a
	 * malformed number inside an expression string, returns an empty map, which leaves every
	 * vertical offset at 0.
	 */
	private static Map<String, AnimatedBoneTransform> loadIdleAnimationTransforms() {
		try (InputStream stream = StardaisModelGeometry.class.getResourceAsStream(ANIMATION_RESOURCE_PATH)) {
			if (stream == null) {
				return Map.of();
			}

			JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject animations = root.getAsJsonObject("animations");
			if (animations == null || !animations.has(IDLE_ANIMATION_KEY)) {
				return Map.of();
			}

			JsonObject idleAnimation = animations.getAsJsonObject(IDLE_ANIMATION_KEY);
			JsonObject bones = idleAnimation.getAsJsonObject("bones");
			if (bones == null) {
				return Map.of();
			}

			Map<String, AnimatedBoneTransform> transforms = new HashMap<>();
			for (Map.Entry<String, JsonElement> entry : bones.entrySet()) {
				JsonObject boneData = entry.getValue().getAsJsonObject();
				Expression[] position = parseTransformAxis(boneData.get("position"));
				Expression[] rotation = parseTransformAxis(boneData.get("rotation"));

				if (position == null && rotation == null) {
					continue;
				}

				Expression positionX = position == null ? new ConstantExpression(0.0F) : position[0];
				Expression positionY = position == null ? new ConstantExpression(0.0F) : position[1];
				Expression positionZ = position == null ? new ConstantExpression(0.0F) : position[2];
				Expression rotationX = rotation == null ? new ConstantExpression(0.0F) : rotation[0];
				Expression rotationY = rotation == null ? new ConstantExpression(0.0F) : rotation[1];
				Expression rotationZ = rotation == null ? new ConstantExpression(0.0F) : rotation[2];

				transforms.put(entry.getKey(), new AnimatedBoneTransform(
					positionX,
					positionY,
					positionZ,
					rotationX,
					rotationY,
					rotationZ
				));
			}

			return transforms;
		} catch (Exception exception) {
			return Map.of();
		}
	}

	/**
	 * Needs an array of at least three items; extra items are ignored and any other shape returns
	 * null, so the caller uses zeros.
	 */
	private static Expression[] parseTransformAxis(JsonElement element) {
		if (element == null || element.isJsonNull() || !element.isJsonArray()) {
			return null;
		}

		JsonArray array = element.getAsJsonArray();
		if (array.size() < 3) {
			return null;
		}

		return new Expression[] {
			Expression.parse(array.get(0)),
			Expression.parse(array.get(1)),
			Expression.parse(array.get(2))
		};
	}

	private static boolean hasNonZero(Vector3f vector) {
		return vector.x != 0.0F || vector.y != 0.0F || vector.z != 0.0F;
	}

	/**
	 * 0 when the geometry has no root bone.
	 */
	private static float getRootBoneYawDegrees() {
		BoneData rootBone = PARSED_GEOMETRY.bones().get(ROOT_BONE_NAME);
		if (rootBone == null) {
			return 0.0F;
		}

		return rootBone.rotation().y;
	}

	/**
	 * Same corner-to-box step as transformVoxelCuboid, but reading a Cuboid and reusing one
	 * scratch vector; the result is ordered minX, minY, minZ, maxX, maxY, maxZ.
	 */
	private static double[] transformBounds(Cuboid cuboid, Matrix4f transform, Vector3f scratch) {
		float[][] corners = {
			{(float) cuboid.minX(), (float) cuboid.minY(), (float) cuboid.minZ()},
			{(float) cuboid.minX(), (float) cuboid.minY(), (float) cuboid.maxZ()},
			{(float) cuboid.minX(), (float) cuboid.maxY(), (float) cuboid.minZ()},
			{(float) cuboid.minX(), (float) cuboid.maxY(), (float) cuboid.maxZ()},
			{(float) cuboid.maxX(), (float) cuboid.minY(), (float) cuboid.minZ()},
			{(float) cuboid.maxX(), (float) cuboid.minY(), (float) cuboid.maxZ()},
			{(float) cuboid.maxX(), (float) cuboid.maxY(), (float) cuboid.minZ()},
			{(float) cuboid.maxX(), (float) cuboid.maxY(), (float) cuboid.maxZ()}
		};

		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double minZ = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		double maxZ = Double.NEGATIVE_INFINITY;

		for (float[] corner : corners) {
			transform.transformPosition(corner[0], corner[1], corner[2], scratch);
			minX = Math.min(minX, scratch.x);
			minY = Math.min(minY, scratch.y);
			minZ = Math.min(minZ, scratch.z);
			maxX = Math.max(maxX, scratch.x);
			maxY = Math.max(maxY, scratch.y);
			maxZ = Math.max(maxZ, scratch.z);
		}

		return new double[] {minX, minY, minZ, maxX, maxY, maxZ};
	}

	/**
	 * Reads the first three items as floats; a missing or shorter array returns the fallback,
	 * which callers may pass as null.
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

	/**
	 * Returns null when the key is absent; a value that cannot be read as a string throws, and
	 * loadGeometry catches it.
	 */
	private static String getString(JsonObject object, String key) {
		return object.has(key) ? object.get(key).getAsString() : null;
	}

	private record ParsedGeometry(Map<String, BoneData> bones) {
	}

	private record BoneData(String name, String parent, Vector3f pivot, Vector3f rotation, java.util.List<CubeData> cubes) {
	}

	private record CubeData(Vector3f origin, Vector3f size, float inflate, Vector3f pivot, Vector3f rotation) {
	}

	/**
	 * Axis-aligned box in model units, min values before max.
	 */
	private record Cuboid(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
	}

	private record AnimatedBoneTransform(
		Expression positionX,
		Expression positionY,
		Expression positionZ,
		Expression rotationX,
		Expression rotationY,
		Expression rotationZ
	) {
	}

	private record EvaluatedAnimationTransform(Vector3f position, Vector3f rotation) {
	}

	/**
	 * Expression tree evaluated at a time in seconds; parse turns numbers into constants, strings
	 * into parsed trees, and anything else, such as an object or a boolean, into 0.
	 */
	private sealed interface Expression permits ConstantExpression, AnimTimeExpression, UnaryExpression, BinaryExpression, FunctionExpression {
		float evaluate(float animTimeSeconds);

		static Expression parse(JsonElement element) {
			if (element == null || element.isJsonNull()) {
				return new ConstantExpression(0.0F);
			}

			if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
				return new ConstantExpression(element.getAsFloat());
			}

			if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
				return new ExpressionParser(element.getAsString()).parse();
			}

			return new ConstantExpression(0.0F);
		}
	}

	private record ConstantExpression(float value) implements Expression {
		@Override
		public float evaluate(float animTimeSeconds) {
			return this.value;
		}
	}

	private record AnimTimeExpression() implements Expression {
		@Override
		public float evaluate(float animTimeSeconds) {
			return animTimeSeconds;
		}
	}

	private record UnaryExpression(char op, Expression expression) implements Expression {
		@Override
		public float evaluate(float animTimeSeconds) {
			float value = this.expression.evaluate(animTimeSeconds);
			return this.op == '-' ? -value : value;
		}
	}

	private record BinaryExpression(char op, Expression left, Expression right) implements Expression {
		@Override
		public float evaluate(float animTimeSeconds) {
			float leftValue = this.left.evaluate(animTimeSeconds);
			float rightValue = this.right.evaluate(animTimeSeconds);
			return switch (this.op) {
				case '+' -> leftValue + rightValue;
				case '-' -> leftValue - rightValue;
				case '*' -> leftValue * rightValue;
				// Division by zero yields 0 rather than an infinity or NaN, and an unknown
				// operator also yields 0.
				case '/' -> rightValue == 0.0F ? 0.0F : leftValue / rightValue;
				default -> 0.0F;
			};
		}
	}

	/**
	 * The argument is taken in degrees: math.sin(90) gives 1 and math.cos(180) gives -1; any other
	 * name evaluates to 0.
	 */
	private record FunctionExpression(String function, Expression argument) implements Expression {
		@Override
		public float evaluate(float animTimeSeconds) {
			float value = this.argument.evaluate(animTimeSeconds);
			if ("math.sin".equals(this.function)) {
				return (float) Math.sin(Math.toRadians(value));
			}

			if ("math.cos".equals(this.function)) {
				return (float) Math.cos(Math.toRadians(value));
			}

			return 0.0F;
		}
	}

	/**
	 * Recursive descent: parseExpression handles + and -, parseTerm * and /, and parseFactor unary
	 * signs, brackets, q.anim_time, the two functions and numbers. Both binary levels fold left,
	 * so 8-2-1 is (8-2)-1 = 5, and unary minus binds tighter than *, so -2*3 is (-2)*3.
	 */
	private static final class ExpressionParser {
		private final String input;
		/**
		 * Cursor into input; each reader skips whitespace before looking at it.
		 */
		private int index;

		private ExpressionParser(String input) {
			this.input = input;
		}

		/**
		 * Text left after the first complete expression is ignored, so the text 2 3 parses as 2.
		 */
		private Expression parse() {
			Expression expression = this.parseExpression();
			this.skipWhitespace();
			return expression;
		}

		private Expression parseExpression() {
			Expression left = this.parseTerm();
			while (true) {
				this.skipWhitespace();
				if (this.match('+')) {
					left = new BinaryExpression('+', left, this.parseTerm());
				} else if (this.match('-')) {
					left = new BinaryExpression('-', left, this.parseTerm());
				} else {
					return left;
				}
			}
		}

		private Expression parseTerm() {
			Expression left = this.parseFactor();
			while (true) {
				this.skipWhitespace();
				if (this.match('*')) {
					left = new BinaryExpression('*', left, this.parseFactor());
				} else if (this.match('/')) {
					left = new BinaryExpression('/', left, this.parseFactor());
				} else {
					return left;
				}
			}
		}

		private Expression parseFactor() {
			this.skipWhitespace();
			if (this.match('+')) {
				return this.parseFactor();
			}

			if (this.match('-')) {
				return new UnaryExpression('-', this.parseFactor());
			}

			if (this.match('(')) {
				Expression expression = this.parseExpression();
				// A missing closing bracket is tolerated because the match result is not checked.
				this.match(')');
				return expression;
			}

			// Names are matched as prefixes at the cursor; an unknown one such as q.life_time
			// falls to parseNumber, which reads no digits and returns 0 without moving the cursor.
			if (this.peekStartsWith("q.anim_time")) {
				this.index += "q.anim_time".length();
				return new AnimTimeExpression();
			}

			if (this.peekStartsWith("math.sin")) {
				this.index += "math.sin".length();
				this.match('(');
				Expression argument = this.parseExpression();
				this.match(')');
				return new FunctionExpression("math.sin", argument);
			}

			if (this.peekStartsWith("math.cos")) {
				this.index += "math.cos".length();
				this.match('(');
				Expression argument = this.parseExpression();
				this.match(')');
				return new FunctionExpression("math.cos", argument);
			}

			return this.parseNumber();
		}

		/**
		 * Accepts only digits and dots, so there is no sign or exponent: 1e3 reads as 1. A run
		 * such as 1.2.3 makes Float.parseFloat throw, which ends the whole animation load.
		 */
		private Expression parseNumber() {
			this.skipWhitespace();
			int start = this.index;
			while (this.index < this.input.length()) {
				char current = this.input.charAt(this.index);
				if ((current >= '0' && current <= '9') || current == '.') {
					this.index += 1;
					continue;
				}
				break;
			}

			if (start == this.index) {
				return new ConstantExpression(0.0F);
			}

			return new ConstantExpression(Float.parseFloat(this.input.substring(start, this.index)));
		}

		/**
		 * regionMatches returns false when the text would run past the end, so no length check is
		 * needed.
		 */
		private boolean peekStartsWith(String text) {
			this.skipWhitespace();
			return this.input.regionMatches(this.index, text, 0, text.length());
		}

		/**
		 * Consumes the character only on a match, so callers can probe for several alternatives in
		 * turn.
		 */
		private boolean match(char expected) {
			this.skipWhitespace();
			if (this.index < this.input.length() && this.input.charAt(this.index) == expected) {
				this.index += 1;
				return true;
			}

			return false;
		}

		private void skipWhitespace() {
			while (this.index < this.input.length() && Character.isWhitespace(this.input.charAt(this.index))) {
				this.index += 1;
			}
		}
	}
}
