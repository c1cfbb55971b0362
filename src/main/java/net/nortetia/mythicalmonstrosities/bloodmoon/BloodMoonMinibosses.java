/*
 * Turns blood moon Pokemon into tracked minibosses and drives them each server tick. Spawn, load
 * and command entry points each write a marker, title and guard center into the Pokemon's
 * persistent data, then register a per-world MinibossState holding a boss bar. tickWorld walks
 * those states to update bar progress, refresh aura effects, pull wanderers back toward their
 * guard center and resync bar viewers. Unload, death, unmark and clear calls drop states and close
 * bars, while the persistent marker stays until unmark. Defeat rewards are paid at most once,
 * using a claimed flag stored in the same persistent compound.
 */
package net.nortetia.mythicalmonstrosities.bloodmoon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.cobblemon.CobblemonPokemonAccess;
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.nortetia.mythicalmonstrosities.util.AdvancementUtils;
import net.minecraft.class_1259;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7923;
import net.minecraft.class_8110;
import net.minecraft.class_8111;

public final class BloodMoonMinibosses {
    /**
     * Used both as the entity command tag and as the base name of the client forced aspects, with
     * "_model_aura" and "_aura" suffixes.
     */
    public static final String COMMAND_TAG = "fmm_blood_moon_miniboss";

    /**
     * Every key below is stored inside one compound under this root key in the Pokemon's
     * persistent data, so other data under the root is kept when these are written.
     */
    private static final String PERSISTENT_ROOT = "faismythicalmonstrosities";
    private static final String NBT_MINIBOSS = "blood_moon_miniboss";
    private static final String NBT_TITLE = "blood_moon_miniboss_title";
    private static final String NBT_CONDITION = "blood_moon_spawn_condition";
    private static final String NBT_REWARD_CLAIMED = "blood_moon_miniboss_reward_claimed";
    private static final String NBT_SPAWNED_AT = "blood_moon_miniboss_spawned_at";
    private static final String NBT_GUARD_X = "blood_moon_miniboss_guard_x";
    private static final String NBT_GUARD_Y = "blood_moon_miniboss_guard_y";
    private static final String NBT_GUARD_Z = "blood_moon_miniboss_guard_z";
    private static final String MINIBOSS_CONDITION = "miniboss";
    /**
     * Tick intervals are compared against world time in tickWorld and enforceGuardArea.
     */
    private static final long BOSS_BAR_SYNC_INTERVAL_TICKS = 10L;
    private static final long GUARD_RETURN_REPATH_INTERVAL_TICKS = 20L;
    /**
     * Horizontal velocity added toward the guard center each tick. With the 0.7 damping applied in
     * enforceGuardArea, a resting boss reaches 0.08 after one tick and settles near 0.08 / 0.3 ≈
     * 0.27 per tick.
     */
    private static final double GUARD_PULL_SPEED = 0.08D;

    /**
     * Keyed by world registry key, then by entity UUID. removeState drops a world's inner map once
     * it is empty, and track recreates it on demand.
     */
    private static final ConcurrentHashMap<class_5321<class_1937>, Map<UUID, MinibossState>> ACTIVE_MINIBOSSES = new ConcurrentHashMap<>();

    private BloodMoonMinibosses() {
    }

    /**
     * Entries whose condition is not "miniboss" are ignored, so any spawn can be routed here. The
     * scale and shiny roll run before markMiniboss, which then pushes the final aspect set to the
     * entity. The spawn announcement comes last, after tracking is in place.
     */
    public static void onSpawned(class_3218 world, PokemonEntity entity, BloodMoonSpawnTable.Entry entry) {
        if (world == null || entity == null || entry == null || !isMinibossCondition(entry.condition)) {
            return;
        }

        String title = resolveMinibossTitle(entry);
        applyMinibossScale(entity);
        rollMinibossShiny(world, entity);
        markMiniboss(world, entity, title);
        applyPresentation(entity, title);
        applyAura(entity);
        track(world, entity, title);
        announceSpawn(world, entity, title);
    }

    /**
     * Re-establishes a saved miniboss after it loads from disk. The guard center and the marker
     * aspect are restored first. A player-owned Pokemon then loses the marker again, keeping only
     * the model aura when enabled, and is never tracked, so caught minibosses get no boss bar or
     * aura.
     */
    public static void onPokemonLoaded(class_3218 world, PokemonEntity entity) {
        if (world == null || entity == null || !isMarkedMiniboss(entity)) {
            return;
        }

        String title = getStoredTitle(entity);
        ensureGuardCenter(entity);
        addClientMarkerAspect(entity);
        applyMinibossScale(entity);
        if (isPlayerOwned(entity)) {
            removeClientMarkerAspect(entity, true);
            removeState(world, entity.method_5667());
            return;
        }

        applyPresentation(entity, title);
        applyAura(entity);
        track(world, entity, title);
    }

    /**
     * Only the in-memory state and its boss bar are dropped, so the persistent marker survives and
     * onPokemonLoaded can re-track the entity later.
     */
    public static void onPokemonUnloaded(class_3218 world, PokemonEntity entity) {
        if (world == null || entity == null) {
            return;
        }

        removeState(world, entity.method_5667());
    }

    // Runs before onPokemonDefeated: drops the boss bar and tracking only, the marker and reward flag stay for the reward.
    public static void onPokemonDeathCleanup(class_3218 world, PokemonEntity entity) {
        removeState(world, entity.method_5667());
    }

    /**
     * Needs a killing player and a wild, marked Pokemon. The state is removed before the reward
     * check, so the boss bar closes even when the reward was already paid.
     */
    public static void onPokemonDefeated(class_3218 world, PokemonEntity entity, class_3222 killer) {
        if (world == null || entity == null || killer == null || !isMarkedMiniboss(entity) || isPlayerOwned(entity)) {
            return;
        }

        removeState(world, entity.method_5667());
        // claimReward sets a persisted flag, so a second defeat event for the same Pokemon drops
        // nothing and grants nothing.
        if (!claimReward(entity)) {
            return;
        }

        spawnGuaranteedRewards(world, entity.method_19538());
        AdvancementUtils.grantMythicalMonstrosities(killer, "blood_moon_miniboss_defeat", "defeat_miniboss");
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        if (cfg.minibossParticlesEnabled) {
            world.method_14199(class_2398.field_22246, entity.method_23317(), entity.method_23318() + 0.8D, entity.method_23321(), 18, 0.7D, 0.45D, 0.7D, 0.02D);
        }
        if (cfg.minibossSoundsEnabled) {
            world.method_8396(null, entity.method_24515(), class_3417.field_23116, class_3419.field_15248, 0.75F, 0.65F);
        }
        if (cfg.minibossDefeatMessageEnabled) {
            killer.method_7353(class_2561.method_43471("message.faismythicalmonstrosities.blood_moon.miniboss_defeated"), true);
        }
    }

    /**
     * Called once per server tick for each world. Any entry whose entity is no longer found, no
     * longer alive, no longer marked or now player-owned is closed and removed through the
     * iterator while the loop runs.
     */
    public static void tickWorld(class_3218 world) {
        if (world == null) {
            return;
        }

        Map<UUID, MinibossState> states = ACTIVE_MINIBOSSES.get(world.method_27983());
        if (states == null || states.isEmpty()) {
            return;
        }

        long time = world.method_8510();
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        Iterator<Map.Entry<UUID, MinibossState>> iterator = states.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, MinibossState> entry = iterator.next();
            if (!(world.method_14190(entry.getKey()) instanceof PokemonEntity entity) || !entity.method_5805() || !isMarkedMiniboss(entity) || isPlayerOwned(entity)) {
                entry.getValue().close();
                iterator.remove();
                continue;
            }

            MinibossState state = entry.getValue();
            // Bar progress is set every tick from the health fraction; for example, 30 of 40
            // health gives 0.75.
            state.bossBar.method_5408(healthPercent(entity.method_6032(), entity.method_6063()));

            // Aura effects outlast the refresh interval so they stay active between refreshes.
            if (time >= state.nextAuraRefreshTick) {
                applyAura(entity);
                // The new MinibossState fields start at zero, so the first tick after tracking
                // always reapplies the aura. A configured interval below 1 is raised to 1 tick.
                state.nextAuraRefreshTick = time + Math.max(1, cfg.minibossAuraRefreshTicks);
            }

            enforceGuardArea(entity, state, time, cfg);

            // Viewer membership is recomputed every BOSS_BAR_SYNC_INTERVAL_TICKS (10) ticks rather
            // than every tick, because it scans every player in the world.
            if (time >= state.nextBossBarSyncTick) {
                state.nextBossBarSyncTick = time + BOSS_BAR_SYNC_INTERVAL_TICKS;
                syncBossBarPlayers(world, entity, state);
            }
        }
    }

    /**
     * Every boss bar for the world is closed before the states are discarded, so no player keeps a
     * stale bar.
     */
    public static void clearWorld(class_3218 world) {
        if (world == null) {
            return;
        }

        Map<UUID, MinibossState> states = ACTIVE_MINIBOSSES.remove(world.method_27983());
        if (states == null) {
            return;
        }
        states.values().forEach(MinibossState::close);
    }

    public static void clearAll() {
        ACTIVE_MINIBOSSES.values().forEach(states -> states.values().forEach(MinibossState::close));
        ACTIVE_MINIBOSSES.clear();
    }

    /**
     * Marks an existing wild Pokemon from a command. A blank title falls back to the entity's
     * display name. Unlike onSpawned, it does not roll shiny or announce the spawn.
     */
    public static boolean markExisting(class_3218 world, PokemonEntity entity, String title) {
        if (world == null || entity == null || isPlayerOwned(entity)) {
            return false;
        }

        String safeTitle = sanitizeTitle(title, entity.method_5477().getString());
        applyMinibossScale(entity);
        markMiniboss(world, entity, safeTitle);
        applyPresentation(entity, safeTitle);
        applyAura(entity);
        track(world, entity, safeTitle);
        return true;
    }

    /**
     * Undoes marking in reverse: tracking and bar first, then the tag, client aspects and
     * persisted keys, and finally the custom name and name visibility set by applyPresentation.
     */
    public static boolean unmark(class_3218 world, PokemonEntity entity) {
        if (world == null || entity == null || !isMarkedMiniboss(entity)) {
            return false;
        }

        removeState(world, entity.method_5667());
        entity.method_5738(COMMAND_TAG);
        removeClientMarkerAspect(entity);
        clearPersistentMarker(entity);
        entity.method_5665(null);
        entity.method_5880(false);
        return true;
    }

    /**
     * A blank title keeps the stored one. writePersistentTitle strips the client marker aspect, so
     * the addClientMarkerAspect call after it is needed to restore it. The live boss bar is
     * retitled in place.
     */
    public static boolean setTitle(class_3218 world, PokemonEntity entity, String title) {
        if (world == null || entity == null || !isMarkedMiniboss(entity)) {
            return false;
        }

        String safeTitle = sanitizeTitle(title, getStoredTitle(entity));
        writePersistentTitle(entity, safeTitle);
        addClientMarkerAspect(entity);
        applyPresentation(entity, safeTitle);
        Map<UUID, MinibossState> states = ACTIVE_MINIBOSSES.get(world.method_27983());
        if (states != null) {
            MinibossState state = states.get(entity.method_5667());
            if (state != null) {
                state.bossBar.method_5413(minibossTitleText(safeTitle));
            }
        }
        return true;
    }

    public static boolean setGuardCenter(class_3218 world, PokemonEntity entity, class_243 center) {
        if (world == null || entity == null || center == null || !isMarkedMiniboss(entity) || isPlayerOwned(entity)) {
            return false;
        }

        // track keeps an existing state and its bar, and creates one only if the entity was not
        // yet tracked.
        writePersistentGuardCenter(entity, center);
        track(world, entity, getStoredTitle(entity));
        return true;
    }

    /**
     * Coordinates are floored to block positions, while radius and the other values are read from
     * the current config, not stored per boss.
     */
    public static String guardSummary(PokemonEntity entity) {
        if (entity == null) {
            return "No Pokemon target.";
        }
        if (!isMarkedMiniboss(entity)) {
            return "That Pokemon is not marked as a blood moon miniboss.";
        }

        class_243 center = getGuardCenter(entity);
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        if (center == null) {
            return "Guard area is missing for " + getStoredTitle(entity) + ". Refreshing will set it to the current position.";
        }

        return "Guard center for " + getStoredTitle(entity)
            + ": " + blockCoord(center.field_1352) + " " + blockCoord(center.field_1351) + " " + blockCoord(center.field_1350)
            + " radius=" + cfg.minibossGuardRadius
            + " enabled=" + cfg.minibossGuardAreaEnabled
            + " teleportDistance=" + cfg.minibossGuardTeleportDistance
            + " returnSpeed=" + cfg.minibossGuardReturnSpeed;
    }

    /**
     * Rebuilds a miniboss from its persisted data. The state is removed before track so that a
     * fresh boss bar is built with the current color and style config. track alone would keep the
     * old bar, because it reuses any existing state. Player-owned Pokemon are untracked and still
     * return true.
     */
    public static boolean refresh(class_3218 world, PokemonEntity entity) {
        if (world == null || entity == null || !isMarkedMiniboss(entity)) {
            return false;
        }

        String title = getStoredTitle(entity);
        ensureGuardCenter(entity);
        addClientMarkerAspect(entity);
        applyMinibossScale(entity);
        if (isPlayerOwned(entity)) {
            removeClientMarkerAspect(entity, true);
            removeState(world, entity.method_5667());
            return true;
        }
        removeState(world, entity.method_5667());
        applyPresentation(entity, title);
        applyAura(entity);
        track(world, entity, title);
        return true;
    }

    /**
     * Iterates over a copy of the UUIDs because refresh removes and re-adds states. It may even
     * replace the world's inner map once it empties. Tracked IDs whose entity is not found are
     * skipped and left in the map for tickWorld to prune.
     */
    public static int refreshWorld(class_3218 world) {
        if (world == null) {
            return 0;
        }

        Map<UUID, MinibossState> states = ACTIVE_MINIBOSSES.get(world.method_27983());
        if (states == null || states.isEmpty()) {
            return 0;
        }

        int refreshed = 0;
        for (UUID entityId : new ArrayList<>(states.keySet())) {
            if (world.method_14190(entityId) instanceof PokemonEntity entity && refresh(world, entity)) {
                refreshed++;
            }
        }
        return refreshed;
    }

    public static boolean isMiniboss(PokemonEntity entity) {
        return entity != null && isMarkedMiniboss(entity);
    }

    /**
     * Returns false when the hit should be blocked. This only happens for a marked wild miniboss
     * with protection enabled and a damage type from the environmental set.
     */
    public static boolean allowDamage(PokemonEntity entity, class_1282 source) {
        if (!shouldBlockEnvironmentalDamage(entity, source)) {
            return true;
        }

        entity.method_5646();
        return false;
    }

    public static String title(PokemonEntity entity) {
        return entity == null ? "Miniboss" : getStoredTitle(entity);
    }

    public static int activeCount(class_3218 world) {
        if (world == null) {
            return 0;
        }

        Map<UUID, MinibossState> states = ACTIVE_MINIBOSSES.get(world.method_27983());
        return states == null ? 0 : states.size();
    }

    /**
     * Each line carries the title, the first UUID group, health percent, block position and guard
     * center. IDs with no living entity are reported as "stale" instead of being skipped.
     */
    public static List<String> activeSummaries(class_3218 world) {
        List<String> summaries = new ArrayList<>();
        if (world == null) {
            return summaries;
        }

        Map<UUID, MinibossState> states = ACTIVE_MINIBOSSES.get(world.method_27983());
        if (states == null || states.isEmpty()) {
            return summaries;
        }

        for (UUID entityId : states.keySet()) {
            if (world.method_14190(entityId) instanceof PokemonEntity entity && entity.method_5805()) {
                String title = getStoredTitle(entity);
                int health = Math.round(healthPercent(entity.method_6032(), entity.method_6063()) * 100.0F);
                class_243 guardCenter = getGuardCenter(entity);
                String guard = guardCenter == null
                    ? "unset"
                    : blockCoord(guardCenter.field_1352) + " " + blockCoord(guardCenter.field_1351) + " " + blockCoord(guardCenter.field_1350);
                summaries.add(title + " " + shortId(entityId) + " hp=" + health + "% pos=" + entity.method_31477() + " " + entity.method_31478() + " " + entity.method_31479() + " guard=" + guard);
            } else {
                summaries.add("stale " + shortId(entityId));
            }
        }
        return summaries;
    }

    /**
     * Unlike activeSummaries, this reports any Pokemon, marked or not. The redEyes and modelAura
     * values are the current global config, not per-entity state.
     */
    public static String summary(PokemonEntity entity) {
        if (entity == null) {
            return "No Pokemon target.";
        }

        String marker = isMarkedMiniboss(entity) ? "miniboss" : "normal";
        int health = Math.round(healthPercent(entity.method_6032(), entity.method_6063()) * 100.0F);
        boolean renderAspect = hasClientMarkerAspect(entity);
        Pokemon pokemon = entity.getPokemon();
        float scale = pokemon == null ? 1.0F : pokemon.getScaleModifier();
        boolean shiny = pokemon != null && pokemon.getShiny();
        class_243 guardCenter = getGuardCenter(entity);
        String guard = guardCenter == null
            ? "unset"
            : blockCoord(guardCenter.field_1352) + " " + blockCoord(guardCenter.field_1351) + " " + blockCoord(guardCenter.field_1350);
        return marker
            + " title=" + getStoredTitle(entity)
            + " hp=" + health + "%"
            + " tag=" + entity.method_5752().contains(COMMAND_TAG)
            + " renderAspect=" + renderAspect
            + " redEyes=" + FaisMythicalMonstrositiesConfig.bloodMoon().minibossRedEyesEnabled
            + " modelAura=" + FaisMythicalMonstrositiesConfig.bloodMoon().minibossModelAuraEnabled
            + " scale=" + scale
            + " shiny=" + shiny
            + " guard=" + guard;
    }

    public static List<String> validateConfig() {
        List<String> issues = new ArrayList<>();
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();

        bossBarColor(cfg.minibossBossBarColor);
        bossBarStyle(cfg.minibossBossBarStyle);

        // The item id is parsed first; a null parse result marks a malformed id. A well-formed id
        // that the item registry lookup cannot find is reported separately as unknown.
        for (FaisMythicalMonstrositiesConfig.ItemDrop drop : cfg.minibossDrops) {
            if (drop == null) {
                issues.add("Drop entry is null.");
                continue;
            }

            class_2960 id = class_2960.method_12829(drop.item);
            if (id == null) {
                issues.add("Invalid item id: " + drop.item);
                continue;
            }
            if (class_7923.field_41178.method_17966(id).isEmpty()) {
                issues.add("Unknown item id: " + drop.item);
            }
        }

        return issues;
    }

    public static List<String> configuredDropSummaries() {
        List<String> summaries = new ArrayList<>();
        for (FaisMythicalMonstrositiesConfig.ItemDrop drop : FaisMythicalMonstrositiesConfig.bloodMoon().minibossDrops) {
            if (drop == null) {
                summaries.add("null drop entry");
                continue;
            }
            summaries.add(drop.item + " count=" + drop.minCount + "-" + drop.maxCount + " chance=" + drop.chance);
        }
        return summaries;
    }

    /**
     * Trimmed and case-insensitive, so " MiniBoss " matches and null does not.
     */
    public static boolean isMinibossCondition(String condition) {
        return condition != null && MINIBOSS_CONDITION.equalsIgnoreCase(condition.trim());
    }

    /**
     * A non-positive max health gives 0 instead of dividing by zero. Otherwise the ratio is
     * clamped to the range 0 to 1, so overhealing reports 1.
     */
    static float healthPercent(float health, float maxHealth) {
        if (maxHealth <= 0.0F) {
            return 0.0F;
        }

        return class_3532.method_15363(health / maxHealth, 0.0F, 1.0F);
    }

    /**
     * An explicit minibossTitle wins. Otherwise the first whitespace token of the species is used,
     * with any namespace dropped and underscores and hyphens turned into spaces. Each word is then
     * title-cased. For example, "cobblemon:mr_mime shiny" becomes "mr_mime", then "mr mime", then
     * "Mr Mime".
     */
    public static String resolveMinibossTitle(BloodMoonSpawnTable.Entry entry) {
        if (entry != null && entry.minibossTitle != null && !entry.minibossTitle.isBlank()) {
            return entry.minibossTitle.trim();
        }

        if (entry != null && entry.species != null && !entry.species.isBlank()) {
            String speciesToken = entry.species.trim().split("\\s+")[0];
            int namespaceSeparator = speciesToken.indexOf(':');
            String path = namespaceSeparator >= 0 ? speciesToken.substring(namespaceSeparator + 1) : speciesToken;
            String normalized = path.replace('_', ' ').replace('-', ' ').trim();
            // A species such as "cobblemon:" leaves an empty path, so the generic title is used.
            if (normalized.isEmpty()) {
                return "Miniboss";
            }

            StringBuilder title = new StringBuilder();
            for (String part : normalized.split("\\s+")) {
                if (part.isEmpty()) {
                    continue;
                }
                if (!title.isEmpty()) {
                    title.append(' ');
                }
                title.append(part.substring(0, 1).toUpperCase(Locale.ROOT));
                if (part.length() > 1) {
                    title.append(part.substring(1).toLowerCase(Locale.ROOT));
                }
            }
            return title.isEmpty() ? "Miniboss" : title.toString();
        }

        return "Miniboss";
    }

    /**
     * A non-blank title is returned trimmed. Otherwise the trimmed fallback is used, and
     * "Miniboss" when both are blank or null.
     */
    static String sanitizeTitle(String title, String fallback) {
        String trimmed = title == null ? "" : title.trim();
        if (!trimmed.isEmpty()) {
            return trimmed;
        }

        String safeFallback = fallback == null ? "" : fallback.trim();
        return safeFallback.isEmpty() ? "Miniboss" : safeFallback;
    }

    /**
     * The command tag and the config-gated call are applied even without a Pokemon. The persistent
     * marker, title, condition, spawn time and guard center need one, so without it the entity
     * carries only the tag.
     */
    private static void markMiniboss(class_3218 world, PokemonEntity entity, String title) {
        entity.method_5780(COMMAND_TAG);
        if (FaisMythicalMonstrositiesConfig.bloodMoon().minibossPersistentEntities) {
            entity.method_5971();
        }

        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return;
        }

        addClientMarkerAspect(entity);
        // The compound is edited and then handed back through setPersistentData, so the change is
        // stored through that call rather than by editing the getter's result in place.
        class_2487 persistentData = pokemon.getPersistentData().method_10553();
        class_2487 root = persistentData.method_10545(PERSISTENT_ROOT) ? persistentData.method_10562(PERSISTENT_ROOT) : new class_2487();
        root.method_10556(NBT_MINIBOSS, true);
        root.method_10582(NBT_TITLE, title);
        root.method_10582(NBT_CONDITION, MINIBOSS_CONDITION);
        root.method_10544(NBT_SPAWNED_AT, world.method_8510());
        // The guard center starts at the spawn position, which is the point enforceGuardArea later
        // pulls the boss back to.
        writeGuardCenter(root, entity.method_19538());
        persistentData.method_10566(PERSISTENT_ROOT, root);
        CobblemonPokemonAccess.setPersistentData(pokemon, persistentData);
    }

    /**
     * Rewrites only the marker, title and condition keys, leaving the guard center, spawn time and
     * reward flag as they were. The removeClientMarkerAspect call here is undone by the caller
     * re-adding the aspect afterwards.
     */
    private static void writePersistentTitle(PokemonEntity entity, String title) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return;
        }

        removeClientMarkerAspect(entity);
        class_2487 persistentData = pokemon.getPersistentData().method_10553();
        class_2487 root = persistentData.method_10545(PERSISTENT_ROOT) ? persistentData.method_10562(PERSISTENT_ROOT) : new class_2487();
        root.method_10556(NBT_MINIBOSS, true);
        root.method_10582(NBT_TITLE, title);
        root.method_10582(NBT_CONDITION, MINIBOSS_CONDITION);
        persistentData.method_10566(PERSISTENT_ROOT, root);
        CobblemonPokemonAccess.setPersistentData(pokemon, persistentData);
    }

    /**
     * Only fills a missing center, so a center chosen with setGuardCenter survives reloads and
     * refreshes.
     */
    private static void ensureGuardCenter(PokemonEntity entity) {
        if (getGuardCenter(entity) == null) {
            writePersistentGuardCenter(entity, entity.method_19538());
        }
    }

    /**
     * Writing a center also sets the miniboss flag and condition, so the root stays consistent
     * when it is written before any title exists.
     */
    private static void writePersistentGuardCenter(PokemonEntity entity, class_243 center) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null || center == null) {
            return;
        }

        class_2487 persistentData = pokemon.getPersistentData().method_10553();
        class_2487 root = persistentData.method_10545(PERSISTENT_ROOT) ? persistentData.method_10562(PERSISTENT_ROOT) : new class_2487();
        root.method_10556(NBT_MINIBOSS, true);
        root.method_10582(NBT_CONDITION, MINIBOSS_CONDITION);
        writeGuardCenter(root, center);
        persistentData.method_10566(PERSISTENT_ROOT, root);
        CobblemonPokemonAccess.setPersistentData(pokemon, persistentData);
    }

    private static void writeGuardCenter(class_2487 root, class_243 center) {
        root.method_10549(NBT_GUARD_X, center.field_1352);
        root.method_10549(NBT_GUARD_Y, center.field_1351);
        root.method_10549(NBT_GUARD_Z, center.field_1350);
    }

    /**
     * Returns null unless all three axis keys are present, so a partly written center counts as
     * unset and ensureGuardCenter replaces it whole.
     */
    private static class_243 getGuardCenter(PokemonEntity entity) {
        Pokemon pokemon = entity == null ? null : entity.getPokemon();
        if (pokemon == null) {
            return null;
        }

        class_2487 persistentData = pokemon.getPersistentData();
        if (!persistentData.method_10545(PERSISTENT_ROOT)) {
            return null;
        }

        class_2487 root = persistentData.method_10562(PERSISTENT_ROOT);
        if (!root.method_10545(NBT_GUARD_X) || !root.method_10545(NBT_GUARD_Y) || !root.method_10545(NBT_GUARD_Z)) {
            return null;
        }
        return new class_243(root.method_10574(NBT_GUARD_X), root.method_10574(NBT_GUARD_Y), root.method_10574(NBT_GUARD_Z));
    }

    /**
     * Adds the marker aspect, strips the "_aura" variant and adds or removes "_model_aura" to
     * match config. Aspects are recomputed only when the forced set actually changed. The entity's
     * synced aspect set is written every time, so clients see the current aspects even when
     * nothing changed.
     */
    private static void addClientMarkerAspect(PokemonEntity entity) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return;
        }

        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        Set<String> forcedAspects = new LinkedHashSet<>(pokemon.getForcedAspects());
        boolean changed = forcedAspects.add(COMMAND_TAG);
        changed |= forcedAspects.remove(COMMAND_TAG + "_aura");
        if (cfg.minibossModelAuraEnabled) {
            changed |= forcedAspects.add(COMMAND_TAG + "_model_aura");
        } else {
            changed |= forcedAspects.remove(COMMAND_TAG + "_model_aura");
        }
        if (changed) {
            pokemon.setForcedAspects(forcedAspects);
            pokemon.updateAspects();
        }

        entity.method_5841().method_12778(PokemonEntity.getASPECTS(), new LinkedHashSet<>(pokemon.getAspects()));
    }

    /**
     * The scale is set on both the Pokemon and the entity's synced data so that server and client
     * agree. It is the same configured value for every miniboss.
     */
    private static void applyMinibossScale(PokemonEntity entity) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return;
        }

        float scaleModifier = FaisMythicalMonstrositiesConfig.bloodMoon().minibossScaleModifier;
        pokemon.setScaleModifier(scaleModifier);
        entity.method_5841().method_12778(PokemonEntity.getSCALE_MODIFIER(), scaleModifier);
    }

    /**
     * Pokemon that are already shiny are left alone. A random float above the configured chance
     * skips the roll, so a chance of 0.1 turns shiny on about one draw in ten, and 1 or more
     * always does.
     */
    private static void rollMinibossShiny(class_3218 world, PokemonEntity entity) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null || pokemon.getShiny()) {
            return;
        }

        float chance = FaisMythicalMonstrositiesConfig.bloodMoon().minibossShinyChance;
        if (world.field_9229.method_43057() > chance) {
            return;
        }

        pokemon.setShiny(true);
        pokemon.updateAspects();
        entity.method_5841().method_12778(PokemonEntity.getASPECTS(), new LinkedHashSet<>(pokemon.getAspects()));
    }

    private static void removeClientMarkerAspect(PokemonEntity entity) {
        removeClientMarkerAspect(entity, false);
    }

    /**
     * With keepModelAura, the "_model_aura" aspect is kept or added when either the model aura or
     * the red eyes option is on. Player-owned minibosses use this to keep their look without the
     * full marker.
     */
    private static void removeClientMarkerAspect(PokemonEntity entity, boolean keepModelAura) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return;
        }

        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        Set<String> forcedAspects = new LinkedHashSet<>(pokemon.getForcedAspects());
        boolean changed = forcedAspects.remove(COMMAND_TAG);
        if (keepModelAura && (cfg.minibossModelAuraEnabled || cfg.minibossRedEyesEnabled)) {
            changed |= forcedAspects.add(COMMAND_TAG + "_model_aura");
        } else {
            changed |= forcedAspects.remove(COMMAND_TAG + "_model_aura");
        }
        changed |= forcedAspects.remove(COMMAND_TAG + "_aura");
        if (changed) {
            pokemon.setForcedAspects(forcedAspects);
            pokemon.updateAspects();
        }

        entity.method_5841().method_12778(PokemonEntity.getASPECTS(), new LinkedHashSet<>(pokemon.getAspects()));
    }

    /**
     * Removes every miniboss key, including the reward flag, but leaves the root compound in place
     * even when it is empty.
     */
    private static void clearPersistentMarker(PokemonEntity entity) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return;
        }

        class_2487 persistentData = pokemon.getPersistentData().method_10553();
        if (!persistentData.method_10545(PERSISTENT_ROOT)) {
            return;
        }

        class_2487 root = persistentData.method_10562(PERSISTENT_ROOT);
        root.method_10551(NBT_MINIBOSS);
        root.method_10551(NBT_TITLE);
        root.method_10551(NBT_CONDITION);
        root.method_10551(NBT_REWARD_CLAIMED);
        root.method_10551(NBT_SPAWNED_AT);
        root.method_10551(NBT_GUARD_X);
        root.method_10551(NBT_GUARD_Y);
        root.method_10551(NBT_GUARD_Z);
        persistentData.method_10566(PERSISTENT_ROOT, root);
        CobblemonPokemonAccess.setPersistentData(pokemon, persistentData);
    }

    private static boolean isMarkedMiniboss(PokemonEntity entity) {
        return BloodMoonMinibossMarker.isMarked(entity);
    }

    /**
     * Checks the entity's aspects first, then the Pokemon's computed and forced aspects, so the
     * summary reports the marker if any of them carries it.
     */
    private static boolean hasClientMarkerAspect(PokemonEntity entity) {
        if (entity.getAspects().contains(COMMAND_TAG)) {
            return true;
        }

        Pokemon pokemon = entity.getPokemon();
        return pokemon != null && (pokemon.getAspects().contains(COMMAND_TAG) || pokemon.getForcedAspects().contains(COMMAND_TAG));
    }

    private static boolean isPlayerOwned(PokemonEntity entity) {
        Pokemon pokemon = entity.getPokemon();
        return pokemon != null && pokemon.isPlayerOwned();
    }

    /**
     * With no Pokemon there is nowhere to record the claim, so the reward is allowed. Otherwise
     * the first call sets the flag and returns true, and every later call returns false.
     */
    private static boolean claimReward(PokemonEntity entity) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return true;
        }

        class_2487 persistentData = pokemon.getPersistentData().method_10553();
        class_2487 root = persistentData.method_10545(PERSISTENT_ROOT) ? persistentData.method_10562(PERSISTENT_ROOT) : new class_2487();
        if (root.method_10577(NBT_REWARD_CLAIMED)) {
            return false;
        }

        root.method_10556(NBT_REWARD_CLAIMED, true);
        persistentData.method_10566(PERSISTENT_ROOT, root);
        CobblemonPokemonAccess.setPersistentData(pokemon, persistentData);
        return true;
    }

    /**
     * A stored blank title, or a missing root, falls back to the entity's current display name,
     * which may itself be the miniboss title set by applyPresentation.
     */
    private static String getStoredTitle(PokemonEntity entity) {
        Pokemon pokemon = entity.getPokemon();
        if (pokemon == null) {
            return entity.method_5477().getString();
        }

        class_2487 persistentData = pokemon.getPersistentData();
        if (persistentData.method_10545(PERSISTENT_ROOT)) {
            String title = persistentData.method_10562(PERSISTENT_ROOT).method_10558(NBT_TITLE);
            if (!title.isBlank()) {
                return title;
            }
        }

        return entity.method_5477().getString();
    }

    private static void applyPresentation(PokemonEntity entity, String title) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        entity.method_5665(minibossTitleText(title));
        entity.method_5880(cfg.minibossNameVisible);
    }

    /**
     * Effect duration is the refresh interval plus 40 ticks, but at least 40. A 100 tick refresh
     * gives 140, so each effect still has about 40 ticks left when tickWorld reapplies it.
     */
    private static void applyAura(PokemonEntity entity) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        if (!cfg.minibossAuraEnabled) {
            return;
        }

        int duration = Math.max(40, cfg.minibossAuraRefreshTicks + 40);
        entity.method_6092(new class_1293(class_1294.field_5907, duration, cfg.minibossResistanceAmplifier, true, false, true));
        entity.method_6092(new class_1293(class_1294.field_5910, duration, cfg.minibossStrengthAmplifier, true, false, true));
        entity.method_6092(new class_1293(class_1294.field_5904, duration, cfg.minibossSpeedAmplifier, true, false, true));
    }

    /**
     * Does nothing while the boss is in a battle, so a fight is never moved mid-battle. A missing
     * center is set to the current position for this tick only, with no pull, so the boss is never
     * pulled toward an unset point.
     */
    private static void enforceGuardArea(PokemonEntity entity, MinibossState state, long time, FaisMythicalMonstrositiesConfig.BloodMoon cfg) {
        if (!cfg.minibossGuardAreaEnabled || entity.getBattleId() != null) {
            return;
        }

        class_243 guardCenter = getGuardCenter(entity);
        if (guardCenter == null) {
            writePersistentGuardCenter(entity, entity.method_19538());
            return;
        }

        class_243 currentPos = entity.method_19538();
        if (!isOutsideGuardArea(currentPos, guardCenter, cfg.minibossGuardRadius)) {
            return;
        }

        // While the boss is outside its area, targets that are also outside the area are dropped.
        class_1309 target = entity.method_5968();
        if (target != null && isOutsideGuardArea(target.method_19538(), guardCenter, cfg.minibossGuardRadius)) {
            entity.method_5980(null);
        }

        // The teleport threshold is kept at least 4 blocks beyond the guard radius. With radius 16
        // and a configured 10, the threshold becomes 20, so a boss 18 blocks out is walked back
        // rather than teleported.
        double teleportDistance = Math.max(cfg.minibossGuardTeleportDistance, cfg.minibossGuardRadius + 4);
        if (horizontalDistanceSquared(currentPos, guardCenter) >= teleportDistance * teleportDistance) {
            entity.method_5859(guardCenter.field_1352, guardCenter.field_1351, guardCenter.field_1350);
            // After a teleport, navigation is reset and horizontal velocity is zeroed, keeping
            // vertical speed, so old paths or momentum do not carry the boss straight back out.
            entity.getNavigation().method_6340();
            entity.method_18800(0.0D, entity.method_18798().field_1351, 0.0D);
            return;
        }

        // A path back is requested every GUARD_RETURN_REPATH_INTERVAL_TICKS (20) ticks, or sooner
        // when the navigation check reports no active path, so the boss keeps walking home.
        if (time >= state.nextGuardReturnTick || entity.getNavigation().method_6357()) {
            entity.getNavigation().method_6337(guardCenter.field_1352, guardCenter.field_1351, guardCenter.field_1350, cfg.minibossGuardReturnSpeed);
            state.nextGuardReturnTick = time + GUARD_RETURN_REPATH_INTERVAL_TICKS;
        }

        class_243 pull = new class_243(guardCenter.field_1352 - currentPos.field_1352, 0.0D, guardCenter.field_1350 - currentPos.field_1350);
        // The length check avoids normalizing a near-zero vector when the boss stands almost
        // exactly on the center.
        if (pull.method_1027() > 0.0001D) {
            class_243 normalized = pull.method_1029();
            class_243 velocity = entity.method_18798();
            entity.method_18800(velocity.field_1352 * 0.7D + normalized.field_1352 * GUARD_PULL_SPEED, velocity.field_1351, velocity.field_1350 * 0.7D + normalized.field_1350 * GUARD_PULL_SPEED);
            entity.field_6037 = true;
        }
    }

    /**
     * Compares only X and Z, so height differences never count. The strict comparison keeps the
     * rim inside: with radius 8, an offset of (5, 6) gives 61, which is no more than 64, so it is
     * inside. A negative radius becomes 0, so any horizontal offset at all counts as outside.
     */
    static boolean isOutsideGuardArea(class_243 pos, class_243 guardCenter, int radius) {
        if (pos == null || guardCenter == null) {
            return false;
        }

        double safeRadius = Math.max(0, radius);
        return horizontalDistanceSquared(pos, guardCenter) > safeRadius * safeRadius;
    }

    static double horizontalDistanceSquared(class_243 pos, class_243 guardCenter) {
        double deltaX = pos.field_1352 - guardCenter.field_1352;
        double deltaZ = pos.field_1350 - guardCenter.field_1350;
        return deltaX * deltaX + deltaZ * deltaZ;
    }

    /**
     * Every condition must hold: protection enabled, a marked wild Pokemon, and one of the listed
     * damage types.
     */
    static boolean shouldBlockEnvironmentalDamage(PokemonEntity entity, class_1282 source) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        return cfg.minibossEnvironmentalDamageProtection
            && entity != null
            && source != null
            && isMarkedMiniboss(entity)
            && !isPlayerOwned(entity)
            && isEnvironmentalCheeseDamage(source);
    }

    /**
     * Keep these five damage types in step with the key-based overload below, which checks the
     * same set.
     */
    private static boolean isEnvironmentalCheeseDamage(class_1282 source) {
        return isEnvironmentalCheeseDamage(source, class_8111.field_42338)
            || isEnvironmentalCheeseDamage(source, class_8111.field_42335)
            || isEnvironmentalCheeseDamage(source, class_8111.field_42337)
            || isEnvironmentalCheeseDamage(source, class_8111.field_51566)
            || isEnvironmentalCheeseDamage(source, class_8111.field_42339);
    }

    private static boolean isEnvironmentalCheeseDamage(class_1282 source, class_5321<class_8110> damageType) {
        return source.method_49708(damageType);
    }

    static boolean isEnvironmentalCheeseDamage(class_5321<class_8110> damageType) {
        return class_8111.field_42338.equals(damageType)
            || class_8111.field_42335.equals(damageType)
            || class_8111.field_42337.equals(damageType)
            || class_8111.field_51566.equals(damageType)
            || class_8111.field_42339.equals(damageType);
    }

    /**
     * The inner map is a ConcurrentHashMap like the outer one. An existing state keeps its bar and
     * only has its title replaced, so bar color and style change only when a new state is created.
     */
    private static void track(class_3218 world, PokemonEntity entity, String title) {
        Map<UUID, MinibossState> states = ACTIVE_MINIBOSSES.computeIfAbsent(world.method_27983(), ignored -> new ConcurrentHashMap<>());
        states.computeIfAbsent(entity.method_5667(), ignored -> new MinibossState(createBossBar(title))).bossBar.method_5413(minibossTitleText(title));
    }

    private static class_3213 createBossBar(String title) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        return new class_3213(minibossTitleText(title), bossBarColor(cfg.minibossBossBarColor), bossBarStyle(cfg.minibossBossBarStyle));
    }

    private static class_2561 minibossTitleText(String title) {
        return class_2561.method_43470(sanitizeTitle(title, "Miniboss"));
    }

    /**
     * Trimmed and lowercased, so "Pink " maps to pink, while null, blank or unknown names all use
     * the default case.
     */
    static class_1259.class_1260 bossBarColor(String color) {
        String normalized = color == null ? "" : color.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "pink" -> class_1259.class_1260.field_5788;
            case "blue" -> class_1259.class_1260.field_5780;
            case "green" -> class_1259.class_1260.field_5785;
            case "yellow" -> class_1259.class_1260.field_5782;
            case "purple" -> class_1259.class_1260.field_5783;
            case "white" -> class_1259.class_1260.field_5786;
            default -> class_1259.class_1260.field_5784;
        };
    }

    /**
     * Recognized names are "progress", "notched_6", "notched_12" and "notched_20"; anything else,
     * including null, uses the default case.
     */
    static class_1259.class_1261 bossBarStyle(String style) {
        String normalized = style == null ? "" : style.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "progress" -> class_1259.class_1261.field_5795;
            case "notched_6" -> class_1259.class_1261.field_5796;
            case "notched_12" -> class_1259.class_1261.field_5793;
            case "notched_20" -> class_1259.class_1261.field_5790;
            default -> class_1259.class_1261.field_5791;
        };
    }

    /**
     * When bars are disabled, the bar is cleared instead of removed from tracking, so re-enabling
     * it shows the bar again at the next sync. The range check is a full 3D distance, unlike the
     * horizontal guard check. Players for which method_7325() is true are excluded.
     */
    private static void syncBossBarPlayers(class_3218 world, PokemonEntity entity, MinibossState state) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        if (!cfg.minibossBossBarsEnabled) {
            state.bossBar.method_14094();
            return;
        }

        double radiusSq = (double) cfg.minibossBossBarRadius * cfg.minibossBossBarRadius;
        class_243 entityPos = entity.method_19538();

        Set<class_3222> wantedPlayers = new LinkedHashSet<>();
        for (class_3222 player : world.method_18456()) {
            if (!player.method_7325() && player.method_19538().method_1025(entityPos) <= radiusSq) {
                wantedPlayers.add(player);
            }
        }

        // Viewers are copied before removal so that the bar's own collection is not changed while
        // it is being iterated.
        for (class_3222 viewer : new ArrayList<>(state.bossBar.method_14092())) {
            if (!wantedPlayers.contains(viewer)) {
                state.bossBar.method_14089(viewer);
            }
        }

        for (class_3222 wanted : wantedPlayers) {
            state.bossBar.method_14088(wanted);
        }
    }

    /**
     * Effects and the sound are each gated by their own flag. The chat message reaches only
     * players within the boss bar radius, so a radius of 0 limits it to players standing exactly
     * on the boss.
     */
    private static void announceSpawn(class_3218 world, PokemonEntity entity, String title) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        class_243 pos = entity.method_19538();

        if (cfg.minibossParticlesEnabled) {
            world.method_14199(class_2398.field_22246, pos.field_1352, pos.field_1351 + 0.8D, pos.field_1350, 24, 0.65D, 0.45D, 0.65D, 0.02D);
            world.method_14199(class_2398.field_22248, pos.field_1352, pos.field_1351 + 0.5D, pos.field_1350, 18, 0.8D, 0.35D, 0.8D, 0.015D);
        }
        if (cfg.minibossSoundsEnabled) {
            world.method_8396(null, entity.method_24515(), class_3417.field_38831, class_3419.field_15251, 0.75F, 0.6F);
        }

        if (!cfg.minibossSpawnMessageEnabled) {
            return;
        }

        class_2561 message = class_2561.method_43469("message.faismythicalmonstrosities.blood_moon.miniboss", title);
        double radius = cfg.minibossBossBarRadius;
        double radiusSq = radius * radius;
        for (class_3222 player : world.method_18456()) {
            if (!player.method_7325() && player.method_19538().method_1025(pos) <= radiusSq) {
                player.method_7353(message, true);
            }
        }
    }

    /**
     * Each drop is rolled on its own against its chance, so a chance of 1 or more always drops.
     * Entries that are null, malformed or not in the registry are skipped silently; validateConfig
     * reports them.
     */
    private static void spawnGuaranteedRewards(class_3218 world, class_243 pos) {
        FaisMythicalMonstrositiesConfig.BloodMoon cfg = FaisMythicalMonstrositiesConfig.bloodMoon();
        for (FaisMythicalMonstrositiesConfig.ItemDrop drop : cfg.minibossDrops) {
            if (drop == null || world.field_9229.method_43057() > drop.chance) {
                continue;
            }

            class_2960 id = class_2960.method_12829(drop.item);
            if (id == null) {
                continue;
            }

            Optional<class_1792> item = class_7923.field_41178.method_17966(id);
            if (item.isEmpty()) {
                continue;
            }

            int count = randomCount(world.field_9229, drop.minCount, drop.maxCount);
            if (count > 0) {
                spawnDrop(world, pos, new class_1799(item.get(), count));
            }
        }
    }

    /**
     * Negative minimums become 0 and a maximum below the minimum is raised to it. For example, min
     * 2 and max 5 gives 2 plus a value from 0 to 3. Min 5 and max 3 always gives 5. A max of 0 or
     * below gives 0, and the caller then spawns nothing.
     */
    private static int randomCount(class_5819 random, int min, int max) {
        if (max <= 0) {
            return 0;
        }

        int safeMin = Math.max(0, min);
        int safeMax = Math.max(safeMin, max);
        return safeMin + random.method_43048(safeMax - safeMin + 1);
    }

    private static void spawnDrop(class_3218 world, class_243 pos, class_1799 stack) {
        if (stack.method_7960()) {
            return;
        }

        // The item entity is placed 0.35 above the given position.
        class_1542 drop = new class_1542(world, pos.field_1352, pos.field_1351 + 0.35D, pos.field_1350, stack);
        drop.method_6988();
        world.method_8649(drop);
    }

    /**
     * Closing the removed bar hides it from its viewers. Dropping the world's map once it empties
     * lets tickWorld and activeCount return early.
     */
    private static void removeState(class_3218 world, UUID entityId) {
        Map<UUID, MinibossState> states = ACTIVE_MINIBOSSES.get(world.method_27983());
        if (states == null) {
            return;
        }

        MinibossState removed = states.remove(entityId);
        if (removed != null) {
            removed.close();
        }
        if (states.isEmpty()) {
            ACTIVE_MINIBOSSES.remove(world.method_27983());
        }
    }

    /**
     * The first 8 characters are the first hyphen-delimited group of the UUID's text form.
     */
    private static String shortId(UUID id) {
        return id.toString().substring(0, 8);
    }

    private static int blockCoord(double value) {
        return class_3532.method_15357(value);
    }

    /**
     * Per-entity runtime state that is never persisted. The three tick fields start at 0, so the
     * aura refresh, bar sync and guard repath all fire on the first tick after tracking.
     */
    private static final class MinibossState {
        private final class_3213 bossBar;
        private long nextAuraRefreshTick;
        private long nextBossBarSyncTick;
        private long nextGuardReturnTick;

        private MinibossState(class_3213 bossBar) {
            this.bossBar = bossBar;
        }

        private void close() {
            bossBar.method_14094();
        }
    }
}
