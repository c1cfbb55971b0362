/*
 * Drives periodic spawning of table-listed Pokémon around players, scaled by progress through the
 * current lunar event, and keeps per-world records of which loaded Pokémon belong to the blood
 * moon species pool. Each tickWorld call first reconciles those records, then on interval ticks
 * walks spawn-eligible players round-robin, rolls a per-player chance, samples ring positions
 * around the player and picks a weighted table entry whose environment filters pass. The active
 * UUID set and the section density cache share state per world key. onPokemonLoaded and
 * onPokemonUnloaded feed them, reconcileDensityCache prunes them, and clearWorld or clearAll reset
 * them.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent;
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager;
import net.nortetia.mythicalmonstrosities.player.BloodMoonPlayerCooldownHolder;
import net.nortetia.mythicalmonstrosities.spawn.ModSpawnUtil;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3486;
import net.minecraft.class_3532;
import net.minecraft.class_3611;
import net.minecraft.class_4076;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

public final class BloodMoonSpawns {
	/**
	 * UUIDs of loaded pool-species Pokémon per world key; the set's size is the active count
	 * compared against the world cap.
	 */
	private static final ConcurrentHashMap<class_5321<class_1937>, Set<UUID>> ACTIVE_BLOOD_MOON_POKEMON = new ConcurrentHashMap<>();
	/**
	 * Per-world counter advanced once per spawn pass, so each pass starts its player loop at a
	 * different player.
	 */
	private static final ConcurrentHashMap<class_5321<class_1937>, Integer> NEXT_PLAYER_INDEX = new ConcurrentHashMap<>();
	/**
	 * Per-world spatial index of the same UUIDs, queried for nearby counts around players and
	 * candidate positions.
	 */
	private static final ConcurrentHashMap<class_5321<class_1937>, DensityCache> BLOOD_MOON_DENSITY_CACHE = new ConcurrentHashMap<>();

	private BloodMoonSpawns() {
	}

	public static void tickWorld(class_3218 world, long worldTime) {
		FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();

		// Only the world whose key equals class_1937.field_25179 is handled; any other world
		// returns before any bookkeeping.
		if (!world.method_27983().equals(class_1937.field_25179)) {
			return;
		}

		// Reconciliation runs on every tick, before the interval check, so vanished or moved
		// entities are corrected even on ticks that never spawn.
		reconcileDensityCache(world);

		// Spawn passes run only on multiples of tickInterval; a tickInterval of zero makes this
		// modulo throw ArithmeticException.
		if (worldTime % cfg.tickInterval != 0)
			return;

		// Spawn candidates must pass both predicates. proximityPlayers applies only the first, so
		// players excluded by method_7337 still keep spawn spots away from themselves.
		List<class_3222> players = world.method_18766(p -> !p.method_7325() && !p.method_7337());
		if (players.isEmpty())
			return;

		List<class_3222> proximityPlayers = world.method_18766(p -> !p.method_7325());

		float intensity = getBloodMoonIntensity(world);
		int activeCount = getActiveCount(world);

		// With 2 players and intensity 0.8 the cap is 2*3 + round(1.6) = 8, then clamped into the
		// configured min and max.
		int worldCap = computeWorldCap(players.size(), intensity, cfg.minWorldCap, cfg.maxWorldCap);
		if (activeCount >= worldCap)
			return;

		float spawnChance = class_3532.method_16439(
				intensity,
				cfg.minSpawnChancePerPlayer,
				cfg.maxSpawnChancePerPlayer);
		// Interpolated like the chance, but with the cooldown bounds passed max-first, so the
		// cooldown moves toward minPlayerCooldownTicks as intensity rises.
		int playerCooldownTicks = class_3532.method_48781(intensity, cfg.maxPlayerCooldownTicks,
				cfg.minPlayerCooldownTicks);

		// Round-robin start: if the counter reaches 7 with 3 players, the loop starts at index 1.
		// floorMod keeps the index non-negative even if the counter wraps past Integer.MAX_VALUE.
		int startIndex = Math.floorMod(
				NEXT_PLAYER_INDEX.merge(world.method_27983(), 1, Integer::sum),
				players.size());

		int successfulSpawnsThisTick = 0;
		for (int playerOffset = 0; playerOffset < players.size(); playerOffset++) {
			// Both limits are rechecked per player because activeCount and the success count rise
			// inside this loop.
			if (activeCount >= worldCap || successfulSpawnsThisTick >= cfg.maxSuccessfulSpawnsPerTick) {
				break;
			}

			class_3222 p = players.get((startIndex + playerOffset) % players.size());
			// The per-player cooldown lives on the player object itself, so this cast only
			// succeeds if the player class implements the holder interface.
			BloodMoonPlayerCooldownHolder holder = (BloodMoonPlayerCooldownHolder) (Object) p;

			if (worldTime < holder.fmm$getNextBloodMoonSpawnTick())
				continue;

			class_2338 center = p.method_24515();

			int nearbyCount = countNearbyBloodMoonSpecies(world, center, cfg.nearbyCheckRadius);
			// At or above the hard cap the player is skipped. Between the soft and hard caps the
			// chance is halved.
			if (nearbyCount >= cfg.hardPerPlayerCap)
				continue;

			float playerChance = spawnChance;
			if (nearbyCount >= cfg.softPerPlayerCap)
				playerChance *= 0.5f;

			// Converts the chance to one pass. A tickInterval of 100 gives 5 seconds, so 0.1
			// becomes 1 - 0.9^5 ≈ 0.41. Intervals under 20 ticks count as one second.
			playerChance = scaledChancePerInterval(playerChance, Math.max(1, cfg.tickInterval / 20));

			if (world.field_9229.method_43057() > playerChance)
				continue;

			SpawnResult result = trySpawnNearPlayer(world, p, proximityPlayers, intensity);
			if (result.spawned()) {
				activeCount++;
				successfulSpawnsThisTick++;
				// The cooldown is set only on success, so a player whose roll or attempts failed
				// is tried again on the next pass.
				holder.fmm$setNextBloodMoonSpawnTick(worldTime + playerCooldownTicks);
			}
		}
	}

	private static SpawnResult trySpawnNearPlayer(
			class_3218 world,
			class_3222 player,
			List<class_3222> proximityPlayers,
			float intensity
	) {
		FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
		class_2338 center = player.method_24515();
		// Higher intensity gives more candidate positions per player.
		int attempts = class_3532.method_48781(intensity, cfg.minSpawnAttempts, cfg.maxSpawnAttempts);

		for (int i = 0; i < attempts; i++) {
			// The angle and the distance are each drawn uniformly within the ring. Per unit area,
			// samples therefore fall more densely near minSpawnRadius than near maxSpawnRadius.
			double angle = world.field_9229.method_43058() * Math.PI * 2.0;
			double dist = cfg.minSpawnRadius
					+ world.field_9229.method_43058() * (cfg.maxSpawnRadius - cfg.minSpawnRadius);
			int dx = (int) Math.round(Math.cos(angle) * dist);
			int dz = (int) Math.round(Math.sin(angle) * dist);

			// The sampled column is handed to method_8598 with heightmap field_13203, so the Y
			// value comes from the terrain column rather than from the player's height.
			class_2338 spawnPos = world.method_8598(
					class_2902.class_2903.field_13203,
					center.method_10069(dx, 0, dz));

			// reject positions near the world bottom
			if (spawnPos.method_10264() <= world.method_31607() + 5)
				continue;
			// An absolute Y floor of 50 applies in addition to the bottom-relative check above,
			// and whichever is higher decides.
			if (spawnPos.method_10264() < 50)
				continue;
			if (!world.method_8621().method_11952(spawnPos))
				continue;

			if (!isSpawnPositionSafe(world, spawnPos))
				continue;
			// Keeps at least 18 blocks from every non-spectator player, including those not
			// eligible for spawning themselves.
			if (isTooCloseToAnyPlayer(proximityPlayers, spawnPos, 18.0))
				continue;

			// Density limit at the candidate itself, using maxNearPlayer rather than the
			// per-player caps used in tickWorld.
			if (countNearbyBloodMoonSpecies(world, spawnPos, cfg.nearbyCheckRadius) >= cfg.maxNearPlayer)
				continue;

			// A failed pick or spawn uses up only this attempt. The first success ends the loop.
			SpawnResult result = spawnFromTable(world, spawnPos, intensity);
			if (result.spawned()) {
				return result;
			}
		}

		return SpawnResult.NONE;
	}

	/**
	 * Accepts only when the block below passes method_26216 and has a shape that is not empty,
	 * both the feet and head cells have empty shapes, and both hold no fluid, so a two-block-tall
	 * space sits on solid ground.
	 */
	private static boolean isSpawnPositionSafe(class_3218 world, class_2338 pos) {
		class_2338 floor = pos.method_10074();
		class_2680 floorState = world.method_8320(floor);

		if (!floorState.method_26216(world, floor))
			return false;
		if (floorState.method_26220(world, floor).method_1110())
			return false;

		class_2680 feet = world.method_8320(pos);
		class_2680 head = world.method_8320(pos.method_10084());

		boolean feetOpen = feet.method_26220(world, pos).method_1110();
		boolean headOpen = head.method_26220(world, pos.method_10084()).method_1110();

		if (!feetOpen || !headOpen)
			return false;

		if (!world.method_8316(pos).method_15769())
			return false;
		if (!world.method_8316(pos.method_10084()).method_15769())
			return false;

		return true;
	}

	private static boolean isTooCloseToAnyPlayer(
			List<class_3222> players,
			class_2338 pos,
			double minDistance
	) {
		// Compares squared distances to avoid a square root; 18 blocks becomes 324.
		double min2 = minDistance * minDistance;
		class_243 v = class_243.method_24953(pos);

		for (class_3222 p : players) {
			if (p.method_5707(v) < min2)
				return true;
		}

		return false;
	}

	/**
	 * Single-pass weighted pick: each eligible entry replaces the current choice with probability
	 * weight divided by the running total, which ends with each entry chosen in proportion to its
	 * weight among those that passed the filters.
	 */
	private static SpawnResult spawnFromTable(class_3218 world, class_2338 pos, float intensity) {
		List<BloodMoonSpawnTable.Entry> table = BloodMoonSpawnTable.entries();

		float total = 0.0f;
		BloodMoonSpawnTable.Entry selected = null;

		for (BloodMoonSpawnTable.Entry e : table) {
			if (e == null || e.species == null)
				continue;
			if (e.weight <= 0.0f)
				continue;
			if (intensity < e.minIntensity)
				continue;
			if (!matchesEntryEnvironment(world, pos, e))
				continue;

			total += e.weight;

			// With weights 3 then 1, the first is always taken (r*3 <= 3), and the second replaces
			// it when r*4 <= 1, a 1-in-4 chance, giving 3:1 odds.
			if (world.field_9229.method_43057() * total <= e.weight) {
				selected = e;
			}
		}

		if (selected == null)
			return SpawnResult.NONE;

		// Inclusive range: min 30 and max 35 draw nextInt(6), giving 30 to 35. When min >= max,
		// min is used.
		int level = selected.minLevel >= selected.maxLevel
				? selected.minLevel
				: selected.minLevel + world.field_9229.method_43048(selected.maxLevel - selected.minLevel + 1);

		// Builds a property string such as "species level=32 ability=x scale=1.5" for
		// ModSpawnUtil.
		StringBuilder props = new StringBuilder()
				.append(selected.species)
				.append(" level=")
				.append(level);

		if (selected.ability != null && !selected.ability.isBlank()) {
			props.append(" ability=").append(selected.ability);
		}

		// Scale is written only above 1.0, so smaller configured scales fall back to the spawner's
		// default.
		if (selected.scale > 1.0f) {
			props.append(" scale=").append(selected.scale);
		}

		// Miniboss entries get a distinct tag at spawn and the follow-up onSpawned call, which
		// runs only once the entity exists.
		boolean miniboss = BloodMoonMinibosses.isMinibossCondition(selected.condition);
		PokemonEntity pokemonEntity = ModSpawnUtil.spawnPokemonEntity(
				world,
				class_243.method_24953(pos),
				props.toString(),
				null,
				"bloodmoon",
				miniboss ? "fmm_blood_moon_miniboss" : null);
		if (pokemonEntity == null)
			return SpawnResult.NONE;

		if (miniboss) {
			BloodMoonMinibosses.onSpawned(world, pokemonEntity, selected);
		}

		return new SpawnResult(true, miniboss);
	}

	private static int countNearbyBloodMoonSpecies(class_3218 world, class_2338 pos, int radius) {
		return getOrCreateDensityCache(world).countAround(pos, radius);
	}

	/**
	 * Non-pool species are ignored. Loading the same UUID twice is harmless because the set add
	 * and track both overwrite.
	 */
	public static void onPokemonLoaded(class_3218 world, PokemonEntity pe) {
		if (!isBloodMoonSpecies(pe))
			return;
		class_5321<class_1937> worldKey = world.method_27983();
		ACTIVE_BLOOD_MOON_POKEMON.computeIfAbsent(worldKey, ignored -> ConcurrentHashMap.newKeySet())
				.add(pe.method_5667());
		getOrCreateDensityCache(world).track(pe.method_5667(), pe.method_24515());
	}

	/**
	 * Removes without a species check, since the removals are no-ops for ids that were never
	 * tracked.
	 */
	public static void onPokemonUnloaded(class_3218 world, PokemonEntity pe) {
		class_5321<class_1937> worldKey = world.method_27983();
		Set<UUID> set = ACTIVE_BLOOD_MOON_POKEMON.get(worldKey);
		if (set != null) {
			set.remove(pe.method_5667());
		}
		DensityCache cache = BLOOD_MOON_DENSITY_CACHE.get(worldKey);
		if (cache != null) {
			cache.remove(pe.method_5667());
		}
	}

	/**
	 * Reads the set size as of the last reconcile, which tickWorld runs before this on the same
	 * tick.
	 */
	public static int getActiveCount(class_3218 world) {
		return ACTIVE_BLOOD_MOON_POKEMON.getOrDefault(world.method_27983(), Collections.emptySet()).size();
	}

	public static void clearAll() {
		ACTIVE_BLOOD_MOON_POKEMON.clear();
		NEXT_PLAYER_INDEX.clear();
		BLOOD_MOON_DENSITY_CACHE.clear();
	}

	/**
	 * A null world is ignored. Otherwise all three per-world entries are dropped together so they
	 * stay in step.
	 */
	public static void clearWorld(class_3218 world) {
		if (world == null) {
			return;
		}
		ACTIVE_BLOOD_MOON_POKEMON.remove(world.method_27983());
		NEXT_PLAYER_INDEX.remove(world.method_27983());
		BLOOD_MOON_DENSITY_CACHE.remove(world.method_27983());
	}

	/**
	 * Drops tracked UUIDs whose entity is missing, is not a PokemonEntity, fails method_5805, or
	 * is no longer a pool species, and refreshes cache positions for the rest. An empty set clears
	 * the cache outright.
	 */
	private static void reconcileDensityCache(class_3218 world) {
		DensityCache cache = getOrCreateDensityCache(world);
		Set<UUID> tracked = ACTIVE_BLOOD_MOON_POKEMON.computeIfAbsent(world.method_27983(),
				ignored -> ConcurrentHashMap.newKeySet());
		if (tracked.isEmpty()) {
			cache.clear();
			return;
		}
		Set<UUID> stale = new HashSet<>();
		for (UUID uuid : tracked) {
			class_1297 entity = world.method_14190(uuid);
			if (!(entity instanceof PokemonEntity pokemonEntity)
					|| !pokemonEntity.method_5805()
					|| !isBloodMoonSpecies(pokemonEntity)) {
				stale.add(uuid);
				cache.remove(uuid);
				continue;
			}
			cache.track(uuid, pokemonEntity.method_24515());
		}
		if (!stale.isEmpty()) {
			tracked.removeAll(stale);
		}
		// Removes any cache entry whose id is absent from the set, so the cache never counts an id
		// the active count lacks.
		cache.retain(tracked);
	}

	private static DensityCache getOrCreateDensityCache(class_3218 world) {
		return BLOOD_MOON_DENSITY_CACHE.computeIfAbsent(world.method_27983(), ignored -> new DensityCache());
	}

	/**
	 * Treats the chance as one independent trial per second. With p 0.2 over 3 seconds the result
	 * is 1 - 0.8^3 = 0.488. Out-of-range chances are clamped, and seconds below 1 count as 1.
	 */
	static float scaledChancePerInterval(float baseChancePerSecond, int seconds) {
		// Independent trial conversion: p_total = 1 - (1-p)^n
		double p = Math.max(0.0, Math.min(1.0, baseChancePerSecond));
		return (float) (1.0 - Math.pow(1.0 - p, Math.max(1, seconds)));
	}

	/**
	 * Each null or blank field imposes no constraint. The checks run in order and the first
	 * failure returns false.
	 */
	static boolean matchesEntryEnvironment(class_3218 world, class_2338 pos, BloodMoonSpawnTable.Entry entry) {
		if (entry.minY != null && pos.method_10264() < entry.minY)
			return false;
		if (entry.maxY != null && pos.method_10264() > entry.maxY)
			return false;
		// Boolean.TRUE.equals treats a null requiresOpenSky as false.
		if (Boolean.TRUE.equals(entry.requiresOpenSky) && !world.method_8311(pos))
			return false;
		if (entry.requiredWeather != null && !entry.requiredWeather.isBlank()) {
			if (!matchesWeather(world, entry.requiredWeather))
				return false;
		}
		if (entry.requiredMoonPhase != null || (entry.excludedMoonPhases != null && !entry.excludedMoonPhases.isEmpty())) {
			int moonPhase = world.method_30273();
			if (entry.requiredMoonPhase != null && moonPhase != entry.requiredMoonPhase)
				return false;
			if (entry.excludedMoonPhases != null && entry.excludedMoonPhases.contains(moonPhase))
				return false;
		}
		if (!matchesRequiredLunarEvent(world, entry.requiredLunarEvent))
			return false;
		// The same helper serves both lists: one match satisfies the required tags, and one match
		// rejects on the excluded tags.
		if (entry.requiredBiomeTags != null && !entry.requiredBiomeTags.isEmpty()) {
			if (!hasAnyRequiredBiomeTag(world, pos, entry.requiredBiomeTags))
				return false;
		}
		if (entry.excludedBiomeTags != null && !entry.excludedBiomeTags.isEmpty()) {
			if (hasAnyRequiredBiomeTag(world, pos, entry.excludedBiomeTags))
				return false;
		}
		if (!matchesBlockLight(world, pos, entry.minBlockLight, entry.maxBlockLight))
			return false;
		if (!matchesSkyLight(world, pos, entry.minSkyLight, entry.maxSkyLight))
			return false;
		if (!matchesNearbyFluid(world, pos, entry.requiredNearbyFluid, entry.nearbyFluidRadius))
			return false;
		return true;
	}

	private static boolean matchesRequiredLunarEvent(class_3218 world, String requiredLunarEvent) {
		if (requiredLunarEvent == null || requiredLunarEvent.isBlank()) {
			return true;
		}
		// With a requirement set but no active event, the entry is rejected. Ids are compared
		// ignoring case.
		LunarEvent active = LunarEventManager.getState(world).event();
		if (active == null) {
			return false;
		}
		return active.getId().equalsIgnoreCase(requiredLunarEvent);
	}

	/**
	 * Both bounds are inclusive and optional. This method reads light type field_9282, while
	 * matchesSkyLight reads field_9284.
	 */
	private static boolean matchesBlockLight(class_3218 world, class_2338 pos, Integer minBlockLight, Integer maxBlockLight) {
		if (minBlockLight == null && maxBlockLight == null)
			return true;
		int light = world.method_8314(class_1944.field_9282, pos);
		if (minBlockLight != null && light < minBlockLight)
			return false;
		if (maxBlockLight != null && light > maxBlockLight)
			return false;
		return true;
	}

	private static boolean matchesSkyLight(class_3218 world, class_2338 pos, Integer minSkyLight, Integer maxSkyLight) {
		if (minSkyLight == null && maxSkyLight == null)
			return true;
		int light = world.method_8314(class_1944.field_9284, pos);
		if (minSkyLight != null && light < minSkyLight)
			return false;
		if (maxSkyLight != null && light > maxSkyLight)
			return false;
		return true;
	}

	private static boolean matchesNearbyFluid(class_3218 world, class_2338 pos, String requiredFluid, Integer radiusOverride) {
		if (requiredFluid == null || requiredFluid.isBlank())
			return true;

		// Names match exactly and case-sensitively. Any other name is treated as no requirement
		// and passes.
		class_6862<class_3611> fluidTag = switch (requiredFluid) {
			case "water" -> class_3486.field_15517;
			case "lava" -> class_3486.field_15518;
			default -> null;
		};
		if (fluidTag == null)
			return true;

		// Radius defaults to 2 and is never below 1. Radius 2 scans a 5x5 square over three
		// layers, which is 75 positions, and stops at the first match.
		int radius = Math.max(1, radiusOverride == null ? 2 : radiusOverride);
		class_2338.class_2339 scan = new class_2338.class_2339();
		for (int dx = -radius; dx <= radius; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				for (int dz = -radius; dz <= radius; dz++) {
					scan.method_10103(pos.method_10263() + dx, pos.method_10264() + dy, pos.method_10260() + dz);
					if (world.method_8316(scan).method_15767(fluidTag)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static boolean matchesWeather(class_3218 world, String requiredWeather) {
		// Case-insensitive. "thunder" checks only method_8546, while "rain" excludes it. Unknown
		// values pass.
		return switch (requiredWeather.toLowerCase(Locale.ROOT)) {
			case "clear" -> !world.method_8419() && !world.method_8546();
			case "rain" -> world.method_8419() && !world.method_8546();
			case "thunder" -> world.method_8546();
			default -> true;
		};
	}

	private static boolean hasAnyRequiredBiomeTag(class_3218 world, class_2338 pos, List<String> requiredBiomeTags) {
		class_6880<class_1959> biomeEntry = world.method_23753(pos);
		for (String rawTag : requiredBiomeTags) {
			if (rawTag == null || rawTag.isBlank()) {
				continue;
			}
			// Accepts tags written with or without a leading "#". Ids that fail to parse are
			// skipped instead of rejecting the entry.
			String key = rawTag.startsWith("#") ? rawTag.substring(1) : rawTag;
			class_2960 tagId = class_2960.method_12829(key);
			if (tagId == null) {
				continue;
			}
			class_6862<class_1959> tag = class_6862.method_40092(class_7924.field_41236, tagId);
			if (biomeEntry.method_40220(tag)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Three per player plus a bonus of 0 to 2 from intensity. If min exceeds max, the outer
	 * Math.max returns min.
	 */
	private static int computeWorldCap(int playerCount, float intensity, int min, int max) {
		int base = playerCount * 3;
		int bonus = class_3532.method_15340(Math.round(intensity * 2.0f), 0, 2);
		int cap = base + bonus;
		return Math.max(min, Math.min(max, cap));
	}

	private static boolean isBloodMoonSpecies(PokemonEntity pe) {
		Pokemon pokemon = pe.getPokemon();
		if (pokemon == null || pokemon.getSpecies() == null)
			return false;
		return BloodMoonSpeciesPool.contains(pokemon.getSpecies().getResourceIdentifier());
	}

	public static boolean isBloodMoonSpeciesId(class_2960 speciesId) {
		return BloodMoonSpeciesPool.contains(speciesId);
	}

	/**
	 * Progress through the event: a duration of 12000 with 3000 remaining gives 0.75. A
	 * non-positive duration yields 0.
	 */
	private static float getBloodMoonIntensity(class_3218 world) {
		long remaining = LunarEventManager.getRemainingTicks(world);
		long duration = LunarEventManager.getDurationTicks();

		if (duration <= 0L)
			return 0f;

		float progress = 1.0f - (remaining / (float) duration);
		return class_3532.method_15363(progress, 0f, 1f);
	}

	/**
	 * NONE is the shared failure value returned by every unsuccessful path.
	 */
	private record SpawnResult(boolean spawned, boolean miniboss) {
		static final SpawnResult NONE = new SpawnResult(false, false);
	}

	/**
	 * Buckets tracked UUIDs by 16-block section. entityToSection and sectionEntities must agree on
	 * each id's bucket, and entityPackedPos holds the exact block used for range filtering.
	 */
	private static final class DensityCache {
		private final Map<Long, Set<UUID>> sectionEntities = new HashMap<>();
		private final Map<UUID, Long> entityToSection = new HashMap<>();
		private final Map<UUID, Long> entityPackedPos = new HashMap<>();

		void track(UUID entityId, class_2338 pos) {
			// Block coordinates shifted right by 4 give the section. The arithmetic shift floors
			// negatives, so x = -1 falls in section -1.
			long section = class_4076.method_18685(pos.method_10263() >> 4, pos.method_10264() >> 4, pos.method_10260() >> 4);
			long packed = pos.method_10063();
			Long previousSection = entityToSection.put(entityId, section);
			entityPackedPos.put(entityId, packed);
			// When the section is unchanged only the stored position is updated. Otherwise the id
			// moves from its old bucket to the new one.
			if (previousSection != null && previousSection == section) {
				return;
			}
			if (previousSection != null) {
				removeFromSection(previousSection, entityId);
			}
			sectionEntities.computeIfAbsent(section, ignored -> new HashSet<>()).add(entityId);
		}

		void remove(UUID entityId) {
			Long previousSection = entityToSection.remove(entityId);
			entityPackedPos.remove(entityId);
			if (previousSection != null) {
				removeFromSection(previousSection, entityId);
			}
		}

		void retain(Set<UUID> trackedIds) {
			// Removal goes through the iterator so entries can be dropped while walking the key
			// set.
			var iterator = entityToSection.keySet().iterator();
			while (iterator.hasNext()) {
				UUID id = iterator.next();
				if (trackedIds.contains(id)) {
					continue;
				}
				Long section = entityToSection.get(id);
				if (section != null) {
					removeFromSection(section, id);
				}
				entityPackedPos.remove(id);
				iterator.remove();
			}
		}

		/**
		 * Counts entities within an inclusive axis-aligned cube, not a sphere. Radius 24 at x = 10
		 * spans sections -1 to 2 on that axis, so 4 per axis and 64 buckets, each filtered by
		 * exact coordinates.
		 */
		int countAround(class_2338 pos, int radius) {
			int minSectionX = (pos.method_10263() - radius) >> 4;
			int maxSectionX = (pos.method_10263() + radius) >> 4;
			int minSectionY = (pos.method_10264() - radius) >> 4;
			int maxSectionY = (pos.method_10264() + radius) >> 4;
			int minSectionZ = (pos.method_10260() - radius) >> 4;
			int maxSectionZ = (pos.method_10260() + radius) >> 4;
			int minX = pos.method_10263() - radius;
			int maxX = pos.method_10263() + radius;
			int minY = pos.method_10264() - radius;
			int maxY = pos.method_10264() + radius;
			int minZ = pos.method_10260() - radius;
			int maxZ = pos.method_10260() + radius;

			int count = 0;
			for (int sx = minSectionX; sx <= maxSectionX; sx++) {
				for (int sy = minSectionY; sy <= maxSectionY; sy++) {
					for (int sz = minSectionZ; sz <= maxSectionZ; sz++) {
						Set<UUID> entities = sectionEntities.get(class_4076.method_18685(sx, sy, sz));
						if (entities == null || entities.isEmpty()) {
							continue;
						}
						for (UUID entityId : entities) {
							Long packed = entityPackedPos.get(entityId);
							if (packed == null) {
								continue;
							}
							int x = class_2338.method_10061(packed);
							int y = class_2338.method_10071(packed);
							int z = class_2338.method_10083(packed);
							if (x < minX || x > maxX || y < minY || y > maxY || z < minZ || z > maxZ) {
								continue;
							}
							count++;
						}
					}
				}
			}
			return count;
		}

		void clear() {
			sectionEntities.clear();
			entityToSection.clear();
			entityPackedPos.clear();
		}

		/**
		 * Empty buckets are removed so countAround skips them and the map does not grow with
		 * sections entities have left.
		 */
		private void removeFromSection(long section, UUID entityId) {
			Set<UUID> entities = sectionEntities.get(section);
			if (entities == null) {
				return;
			}
			entities.remove(entityId);
			if (entities.isEmpty()) {
				sectionEntities.remove(section);
			}
		}
	}

}
