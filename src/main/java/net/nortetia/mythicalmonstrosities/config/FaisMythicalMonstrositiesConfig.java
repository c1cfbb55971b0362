package net.nortetia.mythicalmonstrosities.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.minecraft.class_2960;

public final class FaisMythicalMonstrositiesConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FILE_NAME = "faismythicalmonstrosities.json";
    private static final int SANITIZED_CONFIG_KEY_PREVIEW_LIMIT = 8;
    private static final ThreadLocal<SanitizedConfigReport> SANITIZED_CONFIG_REPORT = new ThreadLocal<>();

    private static ConfigData data = ConfigData.defaults();

    private FaisMythicalMonstrositiesConfig() {
    }

    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);

        try {
            Files.createDirectories(path.getParent());
            if (Files.notExists(path)) {
                writeDefaults(path);
            }

            try (Reader reader = Files.newBufferedReader(path)) {
                ConfigData loaded = GSON.fromJson(reader, ConfigData.class);
                data = loaded == null ? ConfigData.defaults() : loaded.withDefaults().sanitize();
            }
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed loading config {}, falling back to defaults.", path, exception);
            data = ConfigData.defaults();
        }
    }

    public static boolean save() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);

        try {
            Files.createDirectories(path.getParent());
            data = data.withDefaults().sanitize();

            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(data, writer);
            }

            return true;
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed saving config {}.", path, exception);
            return false;
        }
    }

    private static void writeDefaults(Path path) throws IOException {
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(ConfigData.defaults(), writer);
        }
    }

    public static LunarEvents lunarEvents() {
        return data.lunarEvents;
    }

    public static BloodMoon bloodMoon() {
        return data.bloodMoon;
    }

    public static HarpyFeather harpyFeather() {
        return data.harpyFeather;
    }

    public static Cobblemon cobblemon() {
        return data.cobblemon;
    }

    public static final class ConfigData {
        public LunarEvents lunarEvents;
        public BloodMoon bloodMoon;
        public HarpyFeather harpyFeather;
        public Cobblemon cobblemon;

        static ConfigData defaults() {
            ConfigData defaults = new ConfigData();
            defaults.lunarEvents = new LunarEvents();
            defaults.bloodMoon = new BloodMoon();
            defaults.harpyFeather = new HarpyFeather();
            defaults.cobblemon = new Cobblemon();
            return defaults;
        }

        ConfigData withDefaults() {
            ConfigData defaults = defaults();
            if (lunarEvents == null) {
                lunarEvents = defaults.lunarEvents;
            }
            if (bloodMoon == null) {
                bloodMoon = defaults.bloodMoon;
            }
            if (harpyFeather == null) {
                harpyFeather = defaults.harpyFeather;
            }
            if (cobblemon == null) {
                cobblemon = defaults.cobblemon;
            }
            return this;
        }

        ConfigData sanitize() {
            ConfigData defaults = defaults();
            SanitizedConfigReport report = beginSanitizedConfigReport();
            try {
                lunarEvents.sanitize(defaults.lunarEvents);
                bloodMoon.sanitize(defaults.bloodMoon);
                harpyFeather.sanitize(defaults.harpyFeather);
                cobblemon.sanitize(defaults.cobblemon);
            } finally {
                finishSanitizedConfigReport(report);
            }
            return this;
        }
    }

    public static final class LunarEvents {
        public long durationTicks = 6000L;
        public long lowPopulationCooldownTicks = 144000L;
        public long mediumPopulationCooldownTicks = 216000L;
        public long highPopulationCooldownTicks = 360000L;
        // Legacy fallback for old configs that still define a single cooldown.
        @Deprecated public long cooldownTicks = 0L;

        public int mediumPopulationMinPlayers = 4;
        public int highPopulationMinPlayers = 10;
        public long warningTicks = 200L;
        public boolean hudOverlayEnabled = true;
        public int harvestGrowthTickInterval = 20;
        public float harvestCropGrowthChance = 0.85F;
        public int harvestRegenDurationTicks = 140;
        public float harvestBonusDropChance = 0.45F;
        public int harvestBonusDropMin = 1;
        public int harvestBonusDropMax = 2;
        public int blueMoonPlayerEffectInterval = 20;
        public int blueMoonWaterMobScanInterval = 80;
        public int blueMoonLandSpawnInterval = 240;
        public float blueMoonLandSpawnChance = 0.25F;
        public int blueMoonLandSpawnAttempts = 6;
        public int blueMoonFrostInterval = 60;
        public int blueMoonFrostRadius = 10;
        public int blueMoonFrostAttempts = 3;
        public int blueMoonMaxPlayersPerSecond = 6;
        public float blueMoonBubbleParticleChance = 0.65F;
        public float blueMoonEndRodParticleChance = 0.45F;
        public int blueMoonAmbientSoundInterval = 120;
        public float blueMoonAmbientSoundChance = 0.35F;
        public int harvestHydrationInterval = 60;
        public int harvestHydrationRadius = 7;
        public float harvestHydrationChance = 0.55F;

        void sanitize(LunarEvents defaults) {
            durationTicks = sanitizePositiveLong("lunarEvents.durationTicks", durationTicks, defaults.durationTicks);
            if (cooldownTicks > 0L) {
                // The legacy cooldown fills the tiers still unset (at their defaults), then is cleared so it is not saved back.
                if (lowPopulationCooldownTicks <= 0L || lowPopulationCooldownTicks == defaults.lowPopulationCooldownTicks) {
                    lowPopulationCooldownTicks = cooldownTicks;
                }
                if (mediumPopulationCooldownTicks <= 0L || mediumPopulationCooldownTicks == defaults.mediumPopulationCooldownTicks) {
                    mediumPopulationCooldownTicks = cooldownTicks;
                }

                if (highPopulationCooldownTicks <= 0L || highPopulationCooldownTicks == defaults.highPopulationCooldownTicks) {
                    highPopulationCooldownTicks = cooldownTicks;
                }
                cooldownTicks = 0L;
            }
            lowPopulationCooldownTicks = sanitizePositiveLong("lunarEvents.lowPopulationCooldownTicks", lowPopulationCooldownTicks, defaults.lowPopulationCooldownTicks);
            mediumPopulationCooldownTicks = sanitizePositiveLong("lunarEvents.mediumPopulationCooldownTicks", mediumPopulationCooldownTicks, defaults.mediumPopulationCooldownTicks);
            highPopulationCooldownTicks = sanitizePositiveLong("lunarEvents.highPopulationCooldownTicks", highPopulationCooldownTicks, defaults.highPopulationCooldownTicks);
            mediumPopulationMinPlayers = sanitizePositiveInt("lunarEvents.mediumPopulationMinPlayers", mediumPopulationMinPlayers, defaults.mediumPopulationMinPlayers);
            highPopulationMinPlayers = sanitizePositiveInt("lunarEvents.highPopulationMinPlayers", highPopulationMinPlayers, defaults.highPopulationMinPlayers);
            if (highPopulationMinPlayers <= mediumPopulationMinPlayers) {
                int fallback = defaults.highPopulationMinPlayers > mediumPopulationMinPlayers
                    ? defaults.highPopulationMinPlayers
                    : mediumPopulationMinPlayers + 1;
                warn("lunarEvents.highPopulationMinPlayers", highPopulationMinPlayers, fallback);
                highPopulationMinPlayers = fallback;
            }
            warningTicks = sanitizePositiveLong("lunarEvents.warningTicks", warningTicks, defaults.warningTicks);
            harvestGrowthTickInterval = sanitizePositiveInt("lunarEvents.harvestGrowthTickInterval", harvestGrowthTickInterval, defaults.harvestGrowthTickInterval);
            harvestCropGrowthChance = sanitizeChance("lunarEvents.harvestCropGrowthChance", harvestCropGrowthChance);
            harvestRegenDurationTicks = sanitizePositiveInt("lunarEvents.harvestRegenDurationTicks", harvestRegenDurationTicks, defaults.harvestRegenDurationTicks);
            harvestBonusDropChance = sanitizeChance("lunarEvents.harvestBonusDropChance", harvestBonusDropChance);
            harvestBonusDropMin = sanitizePositiveInt("lunarEvents.harvestBonusDropMin", harvestBonusDropMin, defaults.harvestBonusDropMin);
            harvestBonusDropMax = sanitizeMinBound("lunarEvents.harvestBonusDropMax", harvestBonusDropMax, harvestBonusDropMin, defaults.harvestBonusDropMax);
            blueMoonPlayerEffectInterval = sanitizePositiveInt("lunarEvents.blueMoonPlayerEffectInterval", blueMoonPlayerEffectInterval, defaults.blueMoonPlayerEffectInterval);
            blueMoonWaterMobScanInterval = sanitizePositiveInt("lunarEvents.blueMoonWaterMobScanInterval", blueMoonWaterMobScanInterval, defaults.blueMoonWaterMobScanInterval);
            blueMoonLandSpawnInterval = sanitizePositiveInt("lunarEvents.blueMoonLandSpawnInterval", blueMoonLandSpawnInterval, defaults.blueMoonLandSpawnInterval);
            blueMoonLandSpawnChance = sanitizeChance("lunarEvents.blueMoonLandSpawnChance", blueMoonLandSpawnChance);
            blueMoonLandSpawnAttempts = sanitizePositiveInt("lunarEvents.blueMoonLandSpawnAttempts", blueMoonLandSpawnAttempts, defaults.blueMoonLandSpawnAttempts);
            blueMoonFrostInterval = sanitizePositiveInt("lunarEvents.blueMoonFrostInterval", blueMoonFrostInterval, defaults.blueMoonFrostInterval);
            blueMoonFrostRadius = sanitizePositiveInt("lunarEvents.blueMoonFrostRadius", blueMoonFrostRadius, defaults.blueMoonFrostRadius);
            blueMoonFrostAttempts = sanitizePositiveInt("lunarEvents.blueMoonFrostAttempts", blueMoonFrostAttempts, defaults.blueMoonFrostAttempts);
            blueMoonMaxPlayersPerSecond = sanitizePositiveInt("lunarEvents.blueMoonMaxPlayersPerSecond", blueMoonMaxPlayersPerSecond, defaults.blueMoonMaxPlayersPerSecond);
            blueMoonBubbleParticleChance = sanitizeChance("lunarEvents.blueMoonBubbleParticleChance", blueMoonBubbleParticleChance);
            blueMoonEndRodParticleChance = sanitizeChance("lunarEvents.blueMoonEndRodParticleChance", blueMoonEndRodParticleChance);
            blueMoonAmbientSoundInterval = sanitizePositiveInt("lunarEvents.blueMoonAmbientSoundInterval", blueMoonAmbientSoundInterval, defaults.blueMoonAmbientSoundInterval);
            blueMoonAmbientSoundChance = sanitizeChance("lunarEvents.blueMoonAmbientSoundChance", blueMoonAmbientSoundChance);
            harvestHydrationInterval = sanitizePositiveInt("lunarEvents.harvestHydrationInterval", harvestHydrationInterval, defaults.harvestHydrationInterval);
            harvestHydrationRadius = sanitizePositiveInt("lunarEvents.harvestHydrationRadius", harvestHydrationRadius, defaults.harvestHydrationRadius);
            harvestHydrationChance = sanitizeChance("lunarEvents.harvestHydrationChance", harvestHydrationChance);
        }
    }

    public static final class BloodMoon {
        public int tickInterval = 80;
        public float minSpawnChancePerPlayer = 0.18F;
        public float maxSpawnChancePerPlayer = 0.28F;
        public int maxNearPlayer = 3;
        public int minSpawnRadius = 12;
        public int maxSpawnRadius = 32;
        public int minSpawnAttempts = 4;
        public int maxSpawnAttempts = 5;
        public int maxPlayerCooldownTicks = 400;
        public int minPlayerCooldownTicks = 320;
        public int softPerPlayerCap = 2;
        public int hardPerPlayerCap = 4;
        public int maxSuccessfulSpawnsPerTick = 2;
        public int minWorldCap = 6;
        public int maxWorldCap = 20;
        public int nearbyCheckRadius = 48;
        public float bloodstoneDropChance = 0.65F;
        public int bloodstoneDropMin = 1;
        public int bloodstoneDropMax = 2;
        public float bloodGemstoneDropChance = 0.06F;
        public float bloodMoonBoonChance = 0.12F;
        public int bloodMoonBoonDurationTicks = 200;
        public int lootStreakWindowTicks = 200;
        public float lootStreakBonusPerKill = 0.08F;
        public float lootStreakMaxBonusMultiplier = 1.75F;
        public float repeatSpeciesPenaltyPerKill = 0.14F;
        public float taggedLootBaseChance = 0.11F;
        public float taggedLootStreakBonusPerKill = 0.03F;
        public float taggedLootMaxStreakMultiplier = 1.35F;
        public float taggedBoostedShardChance = 0.20F;
        public int streakMilestoneInterval = 5;
        public int streakMilestoneBuffTicks = 160;
        public boolean minibossBossBarsEnabled = true;
        public int minibossBossBarRadius = 96;
        public String minibossBossBarColor = "red";
        public String minibossBossBarStyle = "notched_10";
        public boolean minibossPersistentEntities = true;
        public boolean minibossNameVisible = true;
        public boolean minibossSpawnMessageEnabled = true;
        public boolean minibossDefeatMessageEnabled = true;
        public boolean minibossParticlesEnabled = true;
        public boolean minibossSoundsEnabled = true;
        public boolean minibossRedEyesEnabled = true;
        public String minibossRedEyeColor = "#ff1515";
        public boolean minibossModelAuraEnabled = true;
        public String minibossModelAuraColor = "#ff1515";
        public float minibossModelAuraAlpha = 0.18F;
        public float minibossModelAuraScale = 1.045F;
        public float minibossModelAuraPulseScale = 0.015F;
        public float minibossScaleModifier = 2.0F;
        public float minibossShinyChance = 0.25F;
        public boolean minibossBattleBoostsEnabled = true;
        public float minibossBattleHealthMultiplier = 2.0F;
        public int minibossBattleLevelBonus = 0;
        public int minibossBattleMaxLevel = 100;
        public boolean minibossAuraEnabled = true;
        public int minibossAuraRefreshTicks = 80;
        public int minibossResistanceAmplifier = 0;
        public int minibossStrengthAmplifier = 0;
        public int minibossSpeedAmplifier = 0;
        public boolean minibossGuardAreaEnabled = true;
        public int minibossGuardRadius = 32;
        public int minibossGuardTeleportDistance = 72;
        public float minibossGuardReturnSpeed = 1.15F;
        public boolean minibossEnvironmentalDamageProtection = true;
        public float minibossMythusBallCatchMultiplier = 4.5F;
        public List<ItemDrop> minibossDrops = defaultMinibossDrops();

        private static List<ItemDrop> defaultMinibossDrops() {
            return new ArrayList<>(List.of(
                new ItemDrop("faismythicalmonstrosities:bloodstone", 5, 8, 1.0F),
                new ItemDrop("faismythicalmonstrosities:blood_gemstone", 1, 1, 1.0F),
                new ItemDrop("faismythicalmonstrosities:firmanent_shard", 1, 1, 0.35F)
            ));
        }

        void sanitize(BloodMoon defaults) {
            tickInterval = sanitizePositiveInt("bloodMoon.tickInterval", tickInterval, defaults.tickInterval);
            minSpawnChancePerPlayer = sanitizeChance("bloodMoon.minSpawnChancePerPlayer", minSpawnChancePerPlayer);
            maxSpawnChancePerPlayer = sanitizeChance("bloodMoon.maxSpawnChancePerPlayer", maxSpawnChancePerPlayer);
            if (maxSpawnChancePerPlayer < minSpawnChancePerPlayer) {
                warn("bloodMoon.maxSpawnChancePerPlayer", maxSpawnChancePerPlayer, minSpawnChancePerPlayer);
                maxSpawnChancePerPlayer = minSpawnChancePerPlayer;
            }
            maxNearPlayer = sanitizePositiveInt("bloodMoon.maxNearPlayer", maxNearPlayer, defaults.maxNearPlayer);
            minSpawnRadius = sanitizePositiveInt("bloodMoon.minSpawnRadius", minSpawnRadius, defaults.minSpawnRadius);
            maxSpawnRadius = sanitizeMinBound("bloodMoon.maxSpawnRadius", maxSpawnRadius, minSpawnRadius, defaults.maxSpawnRadius);
            minSpawnAttempts = sanitizePositiveInt("bloodMoon.minSpawnAttempts", minSpawnAttempts, defaults.minSpawnAttempts);
            maxSpawnAttempts = sanitizeMinBound("bloodMoon.maxSpawnAttempts", maxSpawnAttempts, minSpawnAttempts, defaults.maxSpawnAttempts);
            maxPlayerCooldownTicks = sanitizePositiveInt("bloodMoon.maxPlayerCooldownTicks", maxPlayerCooldownTicks, defaults.maxPlayerCooldownTicks);
            minPlayerCooldownTicks = sanitizePositiveInt("bloodMoon.minPlayerCooldownTicks", minPlayerCooldownTicks, defaults.minPlayerCooldownTicks);
            if (maxPlayerCooldownTicks < minPlayerCooldownTicks) {
                warn("bloodMoon.maxPlayerCooldownTicks", maxPlayerCooldownTicks, minPlayerCooldownTicks);
                maxPlayerCooldownTicks = minPlayerCooldownTicks;
            }
            softPerPlayerCap = sanitizePositiveInt("bloodMoon.softPerPlayerCap", softPerPlayerCap, defaults.softPerPlayerCap);
            hardPerPlayerCap = sanitizePositiveInt("bloodMoon.hardPerPlayerCap", hardPerPlayerCap, defaults.hardPerPlayerCap);
            if (hardPerPlayerCap < softPerPlayerCap) {
                warn("bloodMoon.hardPerPlayerCap", hardPerPlayerCap, softPerPlayerCap);
                hardPerPlayerCap = softPerPlayerCap;
            }
            maxSuccessfulSpawnsPerTick = sanitizePositiveInt("bloodMoon.maxSuccessfulSpawnsPerTick", maxSuccessfulSpawnsPerTick, defaults.maxSuccessfulSpawnsPerTick);
            minWorldCap = sanitizePositiveInt("bloodMoon.minWorldCap", minWorldCap, defaults.minWorldCap);
            maxWorldCap = sanitizeMinBound("bloodMoon.maxWorldCap", maxWorldCap, minWorldCap, defaults.maxWorldCap);
            nearbyCheckRadius = sanitizePositiveInt("bloodMoon.nearbyCheckRadius", nearbyCheckRadius, defaults.nearbyCheckRadius);
            bloodstoneDropChance = sanitizeChance("bloodMoon.bloodstoneDropChance", bloodstoneDropChance);
            bloodstoneDropMin = sanitizePositiveInt("bloodMoon.bloodstoneDropMin", bloodstoneDropMin, defaults.bloodstoneDropMin);
            bloodstoneDropMax = sanitizeMinBound("bloodMoon.bloodstoneDropMax", bloodstoneDropMax, bloodstoneDropMin, defaults.bloodstoneDropMax);
            bloodGemstoneDropChance = sanitizeChance("bloodMoon.bloodGemstoneDropChance", bloodGemstoneDropChance);
            bloodMoonBoonChance = sanitizeChance("bloodMoon.bloodMoonBoonChance", bloodMoonBoonChance);
            bloodMoonBoonDurationTicks = sanitizePositiveInt("bloodMoon.bloodMoonBoonDurationTicks", bloodMoonBoonDurationTicks, defaults.bloodMoonBoonDurationTicks);
            lootStreakWindowTicks = sanitizePositiveInt("bloodMoon.lootStreakWindowTicks", lootStreakWindowTicks, defaults.lootStreakWindowTicks);
            lootStreakBonusPerKill = sanitizeChance("bloodMoon.lootStreakBonusPerKill", lootStreakBonusPerKill);
            lootStreakMaxBonusMultiplier = sanitizeMinBound("bloodMoon.lootStreakMaxBonusMultiplier", lootStreakMaxBonusMultiplier, 1.0F, defaults.lootStreakMaxBonusMultiplier);
            repeatSpeciesPenaltyPerKill = sanitizeChance("bloodMoon.repeatSpeciesPenaltyPerKill", repeatSpeciesPenaltyPerKill);
            taggedLootBaseChance = sanitizeChance("bloodMoon.taggedLootBaseChance", taggedLootBaseChance);
            taggedLootStreakBonusPerKill = sanitizeChance("bloodMoon.taggedLootStreakBonusPerKill", taggedLootStreakBonusPerKill);
            taggedLootMaxStreakMultiplier = sanitizeMinBound("bloodMoon.taggedLootMaxStreakMultiplier", taggedLootMaxStreakMultiplier, 1.0F, defaults.taggedLootMaxStreakMultiplier);
            taggedBoostedShardChance = sanitizeChance("bloodMoon.taggedBoostedShardChance", taggedBoostedShardChance);
            streakMilestoneInterval = sanitizePositiveInt("bloodMoon.streakMilestoneInterval", streakMilestoneInterval, defaults.streakMilestoneInterval);
            streakMilestoneBuffTicks = sanitizePositiveInt("bloodMoon.streakMilestoneBuffTicks", streakMilestoneBuffTicks, defaults.streakMilestoneBuffTicks);
            minibossBossBarRadius = sanitizePositiveInt("bloodMoon.minibossBossBarRadius", minibossBossBarRadius, defaults.minibossBossBarRadius);
            minibossBossBarColor = sanitizeBossBarColor("bloodMoon.minibossBossBarColor", minibossBossBarColor, defaults.minibossBossBarColor);
            minibossBossBarStyle = sanitizeBossBarStyle("bloodMoon.minibossBossBarStyle", minibossBossBarStyle, defaults.minibossBossBarStyle);
            minibossRedEyeColor = sanitizeHexColor("bloodMoon.minibossRedEyeColor", minibossRedEyeColor, defaults.minibossRedEyeColor);
            minibossModelAuraColor = sanitizeHexColor("bloodMoon.minibossModelAuraColor", minibossModelAuraColor, defaults.minibossModelAuraColor);
            minibossModelAuraAlpha = sanitizeRangeFloat("bloodMoon.minibossModelAuraAlpha", minibossModelAuraAlpha, 0.0f, 1.0f, defaults.minibossModelAuraAlpha);
            minibossModelAuraScale = sanitizeRangeFloat("bloodMoon.minibossModelAuraScale", minibossModelAuraScale, 1.0f, 1.25f, defaults.minibossModelAuraScale);
            minibossModelAuraPulseScale = sanitizeRangeFloat("bloodMoon.minibossModelAuraPulseScale", minibossModelAuraPulseScale, 0.0f, 0.1f, defaults.minibossModelAuraPulseScale);
            minibossScaleModifier = sanitizePositiveFloat("bloodMoon.minibossScaleModifier", minibossScaleModifier, defaults.minibossScaleModifier);
            minibossShinyChance = sanitizeChance("bloodMoon.minibossShinyChance", minibossShinyChance);
            minibossBattleHealthMultiplier = sanitizeMinBound("bloodMoon.minibossBattleHealthMultiplier", minibossBattleHealthMultiplier, 1.0f, defaults.minibossBattleHealthMultiplier);
            minibossBattleLevelBonus = sanitizeNonNegativeInt("bloodMoon.minibossBattleLevelBonus", minibossBattleLevelBonus, defaults.minibossBattleLevelBonus);
            minibossBattleMaxLevel = sanitizeLevelCap("bloodMoon.minibossBattleMaxLevel", minibossBattleMaxLevel, defaults.minibossBattleMaxLevel);
            minibossAuraRefreshTicks = sanitizePositiveInt("bloodMoon.minibossAuraRefreshTicks", minibossAuraRefreshTicks, defaults.minibossAuraRefreshTicks);
            minibossResistanceAmplifier = sanitizeNonNegativeInt("bloodMoon.minibossResistanceAmplifier", minibossResistanceAmplifier, defaults.minibossResistanceAmplifier);
            minibossStrengthAmplifier = sanitizeNonNegativeInt("bloodMoon.minibossStrengthAmplifier", minibossStrengthAmplifier, defaults.minibossStrengthAmplifier);
            minibossSpeedAmplifier = sanitizeNonNegativeInt("bloodMoon.minibossSpeedAmplifier", minibossSpeedAmplifier, defaults.minibossSpeedAmplifier);
            minibossGuardRadius = sanitizeMinBound("bloodMoon.minibossGuardRadius", minibossGuardRadius, 2, defaults.minibossGuardRadius);
            minibossGuardTeleportDistance = sanitizeMinBound("bloodMoon.minibossGuardTeleportDistance", minibossGuardTeleportDistance, minibossGuardRadius + 4, defaults.minibossGuardTeleportDistance);
            minibossGuardReturnSpeed = sanitizeMinBound("bloodMoon.minibossGuardReturnSpeed", minibossGuardReturnSpeed, 0.1f, defaults.minibossGuardReturnSpeed);
            minibossMythusBallCatchMultiplier = sanitizeRangeFloat("bloodMoon.minibossMythusBallCatchMultiplier", minibossMythusBallCatchMultiplier, 1.0f, 10.0f, defaults.minibossMythusBallCatchMultiplier);
            minibossDrops = sanitizeItemDrops("bloodMoon.minibossDrops", minibossDrops, defaults.minibossDrops);
        }
    }

    public static final class ItemDrop {
        public String item;
        public int minCount;
        public int maxCount;
        public float chance;

        public ItemDrop() {
        }

        public ItemDrop(String item, int minCount, int maxCount, float chance) {
            this.item = item;
            this.minCount = minCount;
            this.maxCount = maxCount;
            this.chance = chance;
        }
    }

    public static final class HarpyFeather {
        public int cooldownTicks = 240;
        public int levitationTicks = 20;
        public int slowFallingTicks = 200;
        public int resistanceTicks = 40;
        public int resistanceAmplifier = 0;
        public double verticalBoost = 1.05D;
        public double horizontalBoost = 0.65D;
        public double speedBonusMultiplier = 0.2D;

        void sanitize(HarpyFeather defaults) {
            cooldownTicks = sanitizePositiveInt("harpyFeather.cooldownTicks", cooldownTicks, defaults.cooldownTicks);
            levitationTicks = sanitizePositiveInt("harpyFeather.levitationTicks", levitationTicks, defaults.levitationTicks);
            slowFallingTicks = sanitizePositiveInt("harpyFeather.slowFallingTicks", slowFallingTicks, defaults.slowFallingTicks);
            resistanceTicks = sanitizePositiveInt("harpyFeather.resistanceTicks", resistanceTicks, defaults.resistanceTicks);
            if (resistanceAmplifier < 0) {
                warn("harpyFeather.resistanceAmplifier", resistanceAmplifier, defaults.resistanceAmplifier);
                resistanceAmplifier = defaults.resistanceAmplifier;
            }

            if (verticalBoost <= 0.0D) {
                warn("harpyFeather.verticalBoost", verticalBoost, defaults.verticalBoost);
                verticalBoost = defaults.verticalBoost;
            }

            if (horizontalBoost <= 0.0D) {
                warn("harpyFeather.horizontalBoost", horizontalBoost, defaults.horizontalBoost);
                horizontalBoost = defaults.horizontalBoost;
            }

            if (speedBonusMultiplier < 0.0D) {
                warn("harpyFeather.speedBonusMultiplier", speedBonusMultiplier, defaults.speedBonusMultiplier);
                speedBonusMultiplier = defaults.speedBonusMultiplier;
            }
        }
    }

    public static final class Cobblemon {
        public double blueMoonExtraShinyChance = 1.0D / 65.0D;
        public double bloodMoonExtraShinyChance = 0.02D;
        public double fullFriendshipChance = 0.35D;
        public double blueMoonBonusSpawnChance = 0.25D;
        public double blueMoonBoostedTagBonusSpawnChance = 0.25D;
        public double blueMoonUtilityTagFriendshipBonusChance = 0.2D;
        public double harvestMoonBonusSpawnChance = 0.6D;
        public double harvestMoonUtilityTagBonusSpawnChance = 0.2D;
        public double bloodMoonLootTagExtraShinyChance = 0.02D;
        public double bloodMoonBoostedTagExtraShinyChance = 0.015D;
        public double bloodMoonAggressiveTagBonusSpawnChance = 0.2D;
        public double bloodMoonMeleeTagBonusSpawnChance = 0.12D;
        public double blueMoonRangedTagBonusSpawnChance = 0.15D;
        public double harvestMoonDefensiveTagBonusSpawnChance = 0.18D;
        public double harvestMoonFleeingTagBonusSpawnChance = 0.12D;
        public double blueMoonAquaticTagFriendshipBonusChance = 0.15D;
        public double bloodMoonNocturnalTagBonusSpawnChance = 0.2D;
        public double harvestMoonHabitatTagBonusSpawnChance = 0.22D;
        public double harvestMoonHabitatTagFriendshipBonusChance = 0.18D;
        public List<String> blueMoonBonusTypes = new ArrayList<>(List.of(
            "water", "ice"
        ));
        public List<String> harvestMoonBonusTypes = new ArrayList<>(List.of(
            "grass", "fairy", "ground", "bug"
        ));
        public int lunarBonusSpawnMaxPerTick = 4;
        public int lunarBonusSpawnNearbyCheckRadius = 24;
        public int lunarBonusSpawnNearbyPokemonCap = 14;
        public int lunarBonusSpawnPerChunkCap = 6;
        public int lunarBonusSpawnSoftPerPlayerCap = 8;
        public int lunarBonusSpawnHardPerPlayerCap = 12;
        public int lootoadGiftReputationThreshold = 30;
        public int lootoadEasyCatchReputationThreshold = 85;
        public double lootoadGiftChanceLow = 0.07D;
        public double lootoadGiftChanceHigh = 0.16D;
        public int lootoadGiftCooldownTicksLow = 3600;
        public int lootoadGiftCooldownTicksHigh = 2400;
        public List<String> lootoadPassiveFindItemIds = new ArrayList<>(List.of(
            "minecraft:red_mushroom", "minecraft:brown_mushroom", "minecraft:slime_ball",
            "minecraft:clay_ball", "minecraft:prismarine_shard", "minecraft:gold_nugget",
            "minecraft:danger_pottery_sherd", "minecraft:prize_pottery_sherd"
        ));
        public double lootoadMoonBonusChanceBase = 0.10D;
        public double lootoadMoonBonusChanceMid = 0.17D;
        public double lootoadMoonBonusChanceHigh = 0.28D;
        public double lootoadRespectedCooldownMultiplier = 0.8D;
        public double lootoadTrustedCooldownMultiplier = 0.6D;
        public boolean usageStatsEnabled = false;
        public int usageStatsAutoExportIntervalTicks = 20 * 60 * 10;
        public int usageStatsMaxRows = 100;
        public String usageStatsMarkdownPath = "run/fakemon-usage-stats.md";
        public List<String> usageStatsTrackedSpecies = new ArrayList<>(List.of(
            "cobblemon:bloodsplitter",
            "cobblemon:chrysopierce",
            "cobblemon:faylure",
            "cobblemon:harpivoir",
            "cobblemon:lootoad",
            "cobblemon:luminimp",
            "cobblemon:magipole",
            "cobblemon:scryu",
            "cobblemon:selyn",
            "cobblemon:thaumatoad",
            "cobblemon:unown_zodiac"
        ));
        public List<String> usageStatsTrackedAspects = new ArrayList<>(List.of(
            "bloodmoon", "blossom", "draconic", "libra"
        ));

        void sanitize(Cobblemon defaults) {
            blueMoonExtraShinyChance = sanitizeChance("cobblemon.blueMoonExtraShinyChance", blueMoonExtraShinyChance);
            bloodMoonExtraShinyChance = sanitizeChance("cobblemon.bloodMoonExtraShinyChance", bloodMoonExtraShinyChance);
            fullFriendshipChance = sanitizeChance("cobblemon.fullFriendshipChance", fullFriendshipChance);
            blueMoonBonusSpawnChance = sanitizeChance("cobblemon.blueMoonBonusSpawnChance", blueMoonBonusSpawnChance);
            blueMoonBoostedTagBonusSpawnChance = sanitizeChance(
                "cobblemon.blueMoonBoostedTagBonusSpawnChance",
                blueMoonBoostedTagBonusSpawnChance
            );
            blueMoonUtilityTagFriendshipBonusChance = sanitizeChance(
                "cobblemon.blueMoonUtilityTagFriendshipBonusChance",
                blueMoonUtilityTagFriendshipBonusChance
            );
            harvestMoonBonusSpawnChance = sanitizeChance("cobblemon.harvestMoonBonusSpawnChance", harvestMoonBonusSpawnChance);
            harvestMoonUtilityTagBonusSpawnChance = sanitizeChance(
                "cobblemon.harvestMoonUtilityTagBonusSpawnChance",
                harvestMoonUtilityTagBonusSpawnChance
            );
            bloodMoonLootTagExtraShinyChance = sanitizeChance("cobblemon.bloodMoonLootTagExtraShinyChance", bloodMoonLootTagExtraShinyChance);
            bloodMoonBoostedTagExtraShinyChance = sanitizeChance("cobblemon.bloodMoonBoostedTagExtraShinyChance", bloodMoonBoostedTagExtraShinyChance);
            bloodMoonAggressiveTagBonusSpawnChance = sanitizeChance(
                "cobblemon.bloodMoonAggressiveTagBonusSpawnChance",
                bloodMoonAggressiveTagBonusSpawnChance
            );
            bloodMoonMeleeTagBonusSpawnChance = sanitizeChance(
                "cobblemon.bloodMoonMeleeTagBonusSpawnChance",
                bloodMoonMeleeTagBonusSpawnChance
            );
            blueMoonRangedTagBonusSpawnChance = sanitizeChance(
                "cobblemon.blueMoonRangedTagBonusSpawnChance",
                blueMoonRangedTagBonusSpawnChance
            );
            harvestMoonDefensiveTagBonusSpawnChance = sanitizeChance(
                "cobblemon.harvestMoonDefensiveTagBonusSpawnChance",
                harvestMoonDefensiveTagBonusSpawnChance
            );
            harvestMoonFleeingTagBonusSpawnChance = sanitizeChance(
                "cobblemon.harvestMoonFleeingTagBonusSpawnChance",
                harvestMoonFleeingTagBonusSpawnChance
            );
            blueMoonAquaticTagFriendshipBonusChance = sanitizeChance(
                "cobblemon.blueMoonAquaticTagFriendshipBonusChance",
                blueMoonAquaticTagFriendshipBonusChance
            );
            bloodMoonNocturnalTagBonusSpawnChance = sanitizeChance(
                "cobblemon.bloodMoonNocturnalTagBonusSpawnChance",
                bloodMoonNocturnalTagBonusSpawnChance
            );
            harvestMoonHabitatTagBonusSpawnChance = sanitizeChance(
                "cobblemon.harvestMoonHabitatTagBonusSpawnChance",
                harvestMoonHabitatTagBonusSpawnChance
            );
            harvestMoonHabitatTagFriendshipBonusChance = sanitizeChance(
                "cobblemon.harvestMoonHabitatTagFriendshipBonusChance",
                harvestMoonHabitatTagFriendshipBonusChance
            );
            blueMoonBonusTypes = sanitizeTypeList("cobblemon.blueMoonBonusTypes", blueMoonBonusTypes, defaults.blueMoonBonusTypes);
            harvestMoonBonusTypes = sanitizeTypeList("cobblemon.harvestMoonBonusTypes", harvestMoonBonusTypes, defaults.harvestMoonBonusTypes);
            lunarBonusSpawnMaxPerTick = sanitizePositiveInt(
                "cobblemon.lunarBonusSpawnMaxPerTick",
                lunarBonusSpawnMaxPerTick,
                defaults.lunarBonusSpawnMaxPerTick
            );
            lunarBonusSpawnNearbyCheckRadius = sanitizePositiveInt(
                "cobblemon.lunarBonusSpawnNearbyCheckRadius",
                lunarBonusSpawnNearbyCheckRadius,
                defaults.lunarBonusSpawnNearbyCheckRadius
            );
            lunarBonusSpawnNearbyPokemonCap = sanitizePositiveInt(
                "cobblemon.lunarBonusSpawnNearbyPokemonCap",
                lunarBonusSpawnNearbyPokemonCap,
                defaults.lunarBonusSpawnNearbyPokemonCap
            );
            lunarBonusSpawnPerChunkCap = sanitizePositiveInt(
                "cobblemon.lunarBonusSpawnPerChunkCap",
                lunarBonusSpawnPerChunkCap,
                defaults.lunarBonusSpawnPerChunkCap
            );
            lunarBonusSpawnSoftPerPlayerCap = sanitizePositiveInt(
                "cobblemon.lunarBonusSpawnSoftPerPlayerCap",
                lunarBonusSpawnSoftPerPlayerCap,
                defaults.lunarBonusSpawnSoftPerPlayerCap
            );
            lunarBonusSpawnHardPerPlayerCap = sanitizePositiveInt(
                "cobblemon.lunarBonusSpawnHardPerPlayerCap",
                lunarBonusSpawnHardPerPlayerCap,
                defaults.lunarBonusSpawnHardPerPlayerCap
            );
            if (lunarBonusSpawnHardPerPlayerCap < lunarBonusSpawnSoftPerPlayerCap) {
                lunarBonusSpawnHardPerPlayerCap = lunarBonusSpawnSoftPerPlayerCap;
            }
            lootoadGiftReputationThreshold = sanitizePositiveInt(
                "cobblemon.lootoadGiftReputationThreshold",
                lootoadGiftReputationThreshold,
                defaults.lootoadGiftReputationThreshold
            );
            lootoadEasyCatchReputationThreshold = sanitizePositiveInt(
                "cobblemon.lootoadEasyCatchReputationThreshold",
                lootoadEasyCatchReputationThreshold,
                defaults.lootoadEasyCatchReputationThreshold
            );
            if (lootoadEasyCatchReputationThreshold < lootoadGiftReputationThreshold) {
                lootoadEasyCatchReputationThreshold = lootoadGiftReputationThreshold;
            }
            lootoadGiftChanceLow = sanitizeChance("cobblemon.lootoadGiftChanceLow", lootoadGiftChanceLow);
            lootoadGiftChanceHigh = sanitizeChance("cobblemon.lootoadGiftChanceHigh", lootoadGiftChanceHigh);
            if (lootoadGiftChanceHigh < lootoadGiftChanceLow) {
                lootoadGiftChanceHigh = lootoadGiftChanceLow;
            }
            lootoadGiftCooldownTicksLow = sanitizePositiveInt(
                "cobblemon.lootoadGiftCooldownTicksLow",
                lootoadGiftCooldownTicksLow,
                defaults.lootoadGiftCooldownTicksLow
            );
            lootoadGiftCooldownTicksHigh = sanitizePositiveInt(
                "cobblemon.lootoadGiftCooldownTicksHigh",
                lootoadGiftCooldownTicksHigh,
                defaults.lootoadGiftCooldownTicksHigh
            );
            lootoadPassiveFindItemIds = sanitizeIdentifierList(
                "cobblemon.lootoadPassiveFindItemIds",
                lootoadPassiveFindItemIds,
                defaults.lootoadPassiveFindItemIds
            );
            lootoadMoonBonusChanceBase = sanitizeChance("cobblemon.lootoadMoonBonusChanceBase", lootoadMoonBonusChanceBase);
            lootoadMoonBonusChanceMid = sanitizeChance("cobblemon.lootoadMoonBonusChanceMid", lootoadMoonBonusChanceMid);
            lootoadMoonBonusChanceHigh = sanitizeChance("cobblemon.lootoadMoonBonusChanceHigh", lootoadMoonBonusChanceHigh);
            if (lootoadMoonBonusChanceMid < lootoadMoonBonusChanceBase) {
                lootoadMoonBonusChanceMid = lootoadMoonBonusChanceBase;
            }
            if (lootoadMoonBonusChanceHigh < lootoadMoonBonusChanceMid) {
                lootoadMoonBonusChanceHigh = lootoadMoonBonusChanceMid;
            }
            lootoadRespectedCooldownMultiplier = sanitizeRangeDouble(
                "cobblemon.lootoadRespectedCooldownMultiplier",
                lootoadRespectedCooldownMultiplier,
                0.1D,
                1.0D,
                defaults.lootoadRespectedCooldownMultiplier
            );
            lootoadTrustedCooldownMultiplier = sanitizeRangeDouble(
                "cobblemon.lootoadTrustedCooldownMultiplier",
                lootoadTrustedCooldownMultiplier,
                0.1D,
                1.0D,
                defaults.lootoadTrustedCooldownMultiplier
            );
            if (lootoadTrustedCooldownMultiplier > lootoadRespectedCooldownMultiplier) {
                lootoadTrustedCooldownMultiplier = lootoadRespectedCooldownMultiplier;
            }
            usageStatsAutoExportIntervalTicks = sanitizeNonNegativeInt(
                "cobblemon.usageStatsAutoExportIntervalTicks",
                usageStatsAutoExportIntervalTicks,
                defaults.usageStatsAutoExportIntervalTicks
            );
            usageStatsMaxRows = sanitizePositiveInt(
                "cobblemon.usageStatsMaxRows",
                usageStatsMaxRows,
                defaults.usageStatsMaxRows
            );
            usageStatsMarkdownPath = sanitizePathString(
                "cobblemon.usageStatsMarkdownPath",
                usageStatsMarkdownPath,
                defaults.usageStatsMarkdownPath
            );
            usageStatsTrackedSpecies = sanitizeIdentifierList(
                "cobblemon.usageStatsTrackedSpecies",
                usageStatsTrackedSpecies,
                defaults.usageStatsTrackedSpecies
            );
            usageStatsTrackedAspects = sanitizeAspectList(
                "cobblemon.usageStatsTrackedAspects",
                usageStatsTrackedAspects,
                defaults.usageStatsTrackedAspects
            );
        }
    }

    private static List<String> sanitizeTypeList(String key, List<String> values, List<String> fallback) {
        List<String> candidate = values == null ? fallback : values;
        Set<String> deduped = new LinkedHashSet<>();
        for (String value : candidate) {
            if (value == null) {
                continue;
            }
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if (!normalized.isEmpty()) {
                deduped.add(normalized);
            }
        }

        if (deduped.isEmpty()) {
            warn(key, values, fallback);
            return new ArrayList<>(fallback);
        }

        List<String> sanitized = new ArrayList<>(deduped);
        if (values == null || !sanitized.equals(values)) {
            warn(key, values, sanitized);
        }

        return sanitized;
    }

    static List<String> sanitizeTypeListForTests(List<String> values, List<String> fallback) {
        return sanitizeTypeList("tests", values, fallback);
    }

    private static List<String> sanitizeIdentifierList(String key, List<String> values, List<String> fallback) {
        List<String> candidate = values == null ? fallback : values;
        Set<String> deduped = new LinkedHashSet<>();
        for (String value : candidate) {
            if (value == null) {
                continue;
            }

            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if (normalized.isEmpty() || class_2960.method_12829(normalized) == null) {
                continue;
            }

            deduped.add(normalized);
        }

        if (deduped.isEmpty()) {
            warn(key, values, fallback);
            return new ArrayList<>(fallback);
        }

        List<String> sanitized = new ArrayList<>(deduped);
        if (values == null || !sanitized.equals(values)) {
            warn(key, values, sanitized);
        }

        return sanitized;
    }

    private static List<ItemDrop> sanitizeItemDrops(String key, List<ItemDrop> values, List<ItemDrop> fallback) {
        List<ItemDrop> candidate = values == null ? fallback : values;
        List<ItemDrop> sanitized = new ArrayList<>();
        for (ItemDrop drop : candidate) {
            if (drop == null || drop.item == null) {
                continue;
            }

            String item = drop.item.trim().toLowerCase(Locale.ROOT);
            if (item.isEmpty() || class_2960.method_12829(item) == null) {
                continue;
            }

            int minCount = Math.max(0, drop.minCount);
            int maxCount = Math.max(minCount, drop.maxCount);
            float chance = clamp01(drop.chance);
            if (maxCount <= 0 || chance <= 0.0F) {
                continue;
            }

            sanitized.add(new ItemDrop(item, minCount, maxCount, chance));
        }

        if (sanitized.isEmpty()) {
            warn(key, values, fallback);
            return copyItemDrops(fallback);
        }

        return sanitized;
    }

    private static List<String> sanitizeAspectList(String key, List<String> values, List<String> fallback) {
        List<String> candidate = values == null ? fallback : values;
        Set<String> deduped = new LinkedHashSet<>();
        for (String value : candidate) {
            if (value == null) {
                continue;
            }
            String normalized = value.trim().toLowerCase(Locale.ROOT);
            if (normalized.isEmpty()) {
                continue;
            }
            boolean valid = normalized.chars().allMatch(ch -> (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9') || ch == '_' || ch == '-');
            if (valid) {
                deduped.add(normalized);
            }
        }

        if (deduped.isEmpty()) {
            warn(key, values, fallback);
            return new ArrayList<>(fallback);
        }

        List<String> sanitized = new ArrayList<>(deduped);
        if (values == null || !sanitized.equals(values)) {
            warn(key, values, sanitized);
        }
        return sanitized;
    }

    private static String sanitizePathString(String key, String value, String fallback) {
        String normalized = value == null ? "" : value.trim();
        if (normalized.isEmpty() || normalized.indexOf('\u0000') >= 0) {
            warn(key, value, fallback);
            return fallback;
        }

        return normalized;
    }

    private static List<ItemDrop> copyItemDrops(List<ItemDrop> drops) {
        List<ItemDrop> copied = new ArrayList<>();
        if (drops == null) {
            return copied;
        }

        for (ItemDrop drop : drops) {
            if (drop == null) {
                continue;
            }
            copied.add(new ItemDrop(drop.item, drop.minCount, drop.maxCount, drop.chance));
        }
        return copied;
    }

    private static String sanitizeBossBarColor(String key, String value, String fallback) {
        String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "pink", "blue", "red", "green", "yellow", "purple", "white" -> normalized;
            default -> {
                warn(key, value, fallback);
                yield fallback;
            }
        };
    }

    private static String sanitizeBossBarStyle(String key, String value, String fallback) {
        String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        return switch (normalized) {
            case "progress", "notched_6", "notched_10", "notched_12", "notched_20" -> normalized;
            default -> {
                warn(key, value, fallback);
                yield fallback;
            }
        };
    }

    private static String sanitizeHexColor(String key, String value, String fallback) {
        String normalized = value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
        if (normalized.startsWith("#")) {
            normalized = normalized.substring(1);
        } else if (normalized.startsWith("0x")) {
            normalized = normalized.substring(2);
        }
        if (normalized.length() == 6 && normalized.chars().allMatch(FaisMythicalMonstrositiesConfig::isHexDigit)) {
            return "#" + normalized;
        }

        warn(key, value, fallback);
        return fallback;
    }

    static String sanitizeHexColorForTests(String value, String fallback) {
        return sanitizeHexColor("tests", value, fallback);
    }

    private static boolean isHexDigit(int value) {
        return (value >= '0' && value <= '9') || (value >= 'a' && value <= 'f');
    }

    private static int sanitizePositiveInt(String key, int value, int fallback) {
        if (value <= 0) {
            warn(key, value, fallback);
            return fallback;
        }

        return value;
    }

    private static float sanitizePositiveFloat(String key, float value, float fallback) {
        if (value <= 0.0F) {
            warn(key, value, fallback);
            return fallback;
        }

        return value;
    }

    private static int sanitizeNonNegativeInt(String key, int value, int fallback) {
        if (value < 0) {
            warn(key, value, fallback);
            return fallback;
        }

        return value;
    }

    private static long sanitizePositiveLong(String key, long value, long fallback) {
        if (value <= 0L) {
            warn(key, value, fallback);
            return fallback;
        }

        return value;
    }

    private static int sanitizeMinBound(String key, int value, int minValue, int fallback) {
        if (value < minValue) {
            int sanitized = Math.max(minValue, fallback);
            warn(key, value, sanitized);
            return sanitized;
        }

        return value;
    }

    private static int sanitizeLevelCap(String key, int value, int fallback) {
        if (value < 1 || value > 100) {
            int sanitized = Math.max(1, Math.min(100, fallback));
            warn(key, value, sanitized);
            return sanitized;
        }

        return value;
    }

    private static float sanitizeChance(String key, float value) {
        float clamped = clamp01(value);
        if (value != clamped) {
            warn(key, value, clamped);
        }

        return clamped;
    }

    private static float sanitizeMinBound(String key, float value, float minValue, float fallback) {
        if (value < minValue) {
            float sanitized = Math.max(minValue, fallback);
            warn(key, value, sanitized);
            return sanitized;
        }

        return value;
    }

    private static double sanitizeChance(String key, double value) {
        double clamped = clamp01(value);
        if (value != clamped) {
            warn(key, value, clamped);
        }

        return clamped;
    }

    private static double sanitizeRangeDouble(
        String key,
        double value,
        double minValue,
        double maxValue,
        double fallback
    ) {
        if (value < minValue || value > maxValue) {
            double sanitized = Math.max(minValue, Math.min(maxValue, fallback));
            warn(key, value, sanitized);
            return sanitized;
        }

        return value;
    }

    private static float sanitizeRangeFloat(String key, float value, float minValue, float maxValue, float fallback) {
        if (value < minValue || value > maxValue) {
            float sanitized = Math.max(minValue, Math.min(maxValue, fallback));
            warn(key, value, sanitized);
            return sanitized;
        }

        return value;
    }

    private static void warn(String key, Object original, Object sanitized) {
        SanitizedConfigReport report = SANITIZED_CONFIG_REPORT.get();
        if (report != null) {
            report.add(key, original, sanitized);
            return;
        }

        FaisMythicalMonstrosities.LOGGER.warn("Sanitized config '{}' from {} to {}", key, original, sanitized);
    }

    private static SanitizedConfigReport beginSanitizedConfigReport() {
        if (SANITIZED_CONFIG_REPORT.get() != null) {
            return null;
        }

        SanitizedConfigReport report = new SanitizedConfigReport();
        SANITIZED_CONFIG_REPORT.set(report);
        return report;
    }

    private static void finishSanitizedConfigReport(SanitizedConfigReport report) {
        if (report == null) {
            return;
        }

        SANITIZED_CONFIG_REPORT.remove();
        report.logIfNeeded();
    }

    private static final class SanitizedConfigReport {
        private final List<String> keys = new ArrayList<>();

        void add(String key, Object original, Object sanitized) {
            keys.add(key);
            FaisMythicalMonstrosities.LOGGER.debug("Sanitized config '{}' from {} to {}", key, original, sanitized);
        }

        void logIfNeeded() {
            if (keys.isEmpty()) {
                return;
            }

            FaisMythicalMonstrosities.LOGGER.warn(
                "Cleaned up {} config {}: {}. The cleaned values are being used now.",
                keys.size(),
                keys.size() == 1 ? "value" : "values",
                previewKeys()
            );
        }

        private String previewKeys() {
            int limit = Math.min(keys.size(), SANITIZED_CONFIG_KEY_PREVIEW_LIMIT);
            StringBuilder preview = new StringBuilder();
            for (int i = 0; i < limit; i++) {
                if (i > 0) {
                    preview.append(", ");
                }
                preview.append(keys.get(i));
            }

            if (keys.size() > limit) {
                preview.append(", and ").append(keys.size() - limit).append(" more");
            }

            return preview.toString();
        }
    }

    static float clampChanceForTests(float value) {
        return clamp01(value);
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static double clamp01(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }
}
