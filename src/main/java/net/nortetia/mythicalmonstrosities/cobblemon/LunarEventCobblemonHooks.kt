/*
 * Applies lunar-event effects to Pokémon as they spawn, and registers a battle weather condition
 * tied to the blue moon. handlePokemonSpawn checks the blue, harvest and blood moon in that order
 * and acts only on the first one that is active. For that event it adds up configured chances for
 * shiny, full friendship and a bonus spawn. A bonus spawn passes through trySpawnBonus, which gets
 * crowding limits and a chance multiplier from resolveSpawnDecision, rolls, and then spends a
 * per-world, per-tick budget kept in BONUS_SPAWN_WINDOWS before calling ModSpawnUtil.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager
import net.nortetia.mythicalmonstrosities.spawn.ModSpawnUtil
import net.minecraft.class_1923
import net.minecraft.class_1937
import net.minecraft.class_238
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321

/**
 * Connects lunar events to Cobblemon: registers the [LunarEvent.BLUE_MOON] battle weather hook
 * and applies shiny, friendship and bonus spawn rolls in [handlePokemonSpawn].
 */
object LunarEventCobblemonHooks {
    /**
     * Key passed to CobblemonBattleWeatherHooks in init; its predicate is true while the blue moon
     * is active in the world it is given.
     */
    private const val BLUE_MOON_WEATHER_ID = "bluemoon"
    /**
     * Holds one TickWindow per world key, created lazily by canSpawnBonusThisTick and reused
     * across ticks; nothing here removes entries.
     */
    private val BONUS_SPAWN_WINDOWS = ConcurrentHashMap<class_5321<class_1937>, TickWindow>()

    @JvmStatic
    fun init() {
        CobblemonBattleWeatherHooks.registerWeatherHook(BLUE_MOON_WEATHER_ID) { world: class_3218 ->
            LunarEventManager.isActive(world, LunarEvent.BLUE_MOON)
        }
    }

    /**
     * Only wild Pokémon are affected. Each event branch ends the method, so when several events
     * are active only the first in blue, harvest, blood order applies.
     */
    fun handlePokemonSpawn(spawned: PokemonEntity, world: class_3218) {
        // Bonus spawns are handed this same marker string in trySpawnBonus, and an entity carrying
        // it leaves here untouched, so bonus spawns do not roll again.
        if (spawned.method_5752().contains("fmm_lunar_spawn")) return

        val pokemon = spawned.pokemon
        if (!pokemon.isWild()) return
        val speciesId = pokemon.species.resourceIdentifier

        // A Pokémon that is already shiny skips the roll, so this step can only turn shiny on,
        // never off.
        if (LunarEventManager.isActive(world, LunarEvent.BLUE_MOON)) {
            if (!pokemon.shiny && world.field_9229.method_43058() <
                FaisMythicalMonstrositiesConfig.cobblemon().blueMoonExtraShinyChance
            ) {
                pokemon.shiny = true
            }
            // Tag bonuses add to the base chance and the sum is capped at 1.0 before the roll; for
            // example 0.3 base plus 0.5 utility plus 0.4 aquatic gives 1.2, which is capped to
            // 1.0.
            var friendshipChance = FaisMythicalMonstrositiesConfig.cobblemon().fullFriendshipChance
            if (CobblemonSpeciesTagPools.isEventUtility(speciesId)) {
                friendshipChance += FaisMythicalMonstrositiesConfig.cobblemon().blueMoonUtilityTagFriendshipBonusChance
            }
            if (CobblemonSpeciesTagPools.isHabitatAquatic(speciesId)) {
                friendshipChance += FaisMythicalMonstrositiesConfig.cobblemon().blueMoonAquaticTagFriendshipBonusChance
            }
            if (world.field_9229.method_43058() < friendshipChance.coerceAtMost(1.0)) {
                CobblemonFriendshipUtil.trySetFriendshipToMax(pokemon)
            }
            // Starts at zero, so a species matching no type or tag still reaches trySpawnBonus,
            // with a chance of 0.0.
            var bonusSpawnChance = 0.0
            if (hasTypeIn(pokemon, FaisMythicalMonstrositiesConfig.cobblemon().blueMoonBonusTypes)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().blueMoonBonusSpawnChance
            }
            if (CobblemonSpeciesTagPools.isEventBoosted(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().blueMoonBoostedTagBonusSpawnChance
            }
            if (CobblemonSpeciesTagPools.isBehaviorRanged(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().blueMoonRangedTagBonusSpawnChance
            }
            trySpawnBonus(pokemon, spawned, world, bonusSpawnChance.coerceAtMost(1.0), "blue_moon")
            return
        }

        if (LunarEventManager.isActive(world, LunarEvent.HARVEST_MOON)) {
            var friendshipChance = FaisMythicalMonstrositiesConfig.cobblemon().fullFriendshipChance
            // The harvest habitat tag counts twice, once toward friendship here and again toward
            // the bonus spawn below.
            if (CobblemonSpeciesTagPools.isHabitatHarvest(speciesId)) {
                friendshipChance += FaisMythicalMonstrositiesConfig.cobblemon().harvestMoonHabitatTagFriendshipBonusChance
            }
            if (world.field_9229.method_43058() < friendshipChance.coerceAtMost(1.0)) {
                CobblemonFriendshipUtil.trySetFriendshipToMax(pokemon)
            }
            var bonusSpawnChance = 0.0
            if (hasTypeIn(pokemon, FaisMythicalMonstrositiesConfig.cobblemon().harvestMoonBonusTypes)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().harvestMoonBonusSpawnChance
            }
            if (CobblemonSpeciesTagPools.isEventUtility(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().harvestMoonUtilityTagBonusSpawnChance
            }
            if (CobblemonSpeciesTagPools.isBehaviorDefensive(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().harvestMoonDefensiveTagBonusSpawnChance
            }
            if (CobblemonSpeciesTagPools.isBehaviorFleeing(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().harvestMoonFleeingTagBonusSpawnChance
            }
            if (CobblemonSpeciesTagPools.isHabitatHarvest(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().harvestMoonHabitatTagBonusSpawnChance
            }
            trySpawnBonus(pokemon, spawned, world, bonusSpawnChance.coerceAtMost(1.0), "harvest_moon")
            return
        }

        // The blood moon grants no shiny or friendship roll, only a bonus spawn chance from
        // behaviour and habitat tags.
        if (LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON)) {
            var bonusSpawnChance = 0.0
            if (CobblemonSpeciesTagPools.isBehaviorAggressive(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().bloodMoonAggressiveTagBonusSpawnChance
            }
            if (CobblemonSpeciesTagPools.isBehaviorMelee(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().bloodMoonMeleeTagBonusSpawnChance
            }
            if (CobblemonSpeciesTagPools.isHabitatNocturnal(speciesId)) {
                bonusSpawnChance += FaisMythicalMonstrositiesConfig.cobblemon().bloodMoonNocturnalTagBonusSpawnChance
            }
            trySpawnBonus(pokemon, spawned, world, bonusSpawnChance.coerceAtMost(1.0), "blood_moon")
        }
    }

    private fun trySpawnBonus(
        pokemon: Pokemon,
        spawned: PokemonEntity,
        world: class_3218,
        chance: Double,
        eventId: String,
    ) {
        // A missing species id ends the attempt before any world query is made.
        val speciesId = pokemon.species.resourceIdentifier ?: return
        val spawnDecision = resolveSpawnDecision(world, spawned, speciesId, eventId) ?: return
        // The multiplier from resolveSpawnDecision scales the summed chance; for example 0.6 with
        // a multiplier of 0.35 gives 0.21.
        val adjustedChance = (chance * spawnDecision.chanceMultiplier).coerceIn(0.0, 1.0)
        if (world.field_9229.method_43058() > adjustedChance) return
        // The tick budget is checked after the roll, so only attempts that pass the roll use up a
        // slot in canSpawnBonusThisTick.
        if (!canSpawnBonusThisTick(world)) return
        // The new Pokémon goes at the original's position, with the chosen species, the event id
        // and the marker checked at the top of handlePokemonSpawn.
        ModSpawnUtil.spawnPokemon(
            world,
            spawned.method_19538(),
            spawnDecision.speciesId.toString(),
            null,
            eventId,
            "fmm_lunar_spawn",
        )
    }

    /**
     * Returns null to refuse the spawn at any hard cap. Otherwise it returns a species and a
     * multiplier that shrinks the chance as the area fills.
     */
    private fun resolveSpawnDecision(
        world: class_3218,
        spawned: PokemonEntity,
        speciesId: class_2960,
        eventId: String,
    ): BonusSpawnDecision? {
        val cfg = FaisMythicalMonstrositiesConfig.cobblemon()
        val radius = cfg.lunarBonusSpawnNearbyCheckRadius
        val center = spawned.method_24515()
        val nearbyBox = class_238(center).method_1014(radius.toDouble())
        // Only entities passing method_5805 are counted; this one list feeds the nearby cap, the
        // per-player count and the nearby soft cap.
        val nearbyPokemon = world.method_8390(PokemonEntity::class.java, nearbyBox) { it.method_5805() }
        if (nearbyPokemon.size >= cfg.lunarBonusSpawnNearbyPokemonCap) return null

        val chunkPos = class_1923(center)
        // Box over the spawn's 16-block chunk column, with its height running between the world's
        // method_31607 and method_31600 values.
        val chunkBox = class_238(
            chunkPos.method_8326().toDouble(),
            world.method_31607().toDouble(),
            chunkPos.method_8328().toDouble(),
            (chunkPos.method_8326() + 16).toDouble(),
            world.method_31600().toDouble(),
            (chunkPos.method_8328() + 16).toDouble(),
        )
        val chunkPokemonCount = world.method_8390(PokemonEntity::class.java, chunkBox) { it.method_5805() }.size
        if (chunkPokemonCount >= cfg.lunarBonusSpawnPerChunkCap) return null

        val nearestPlayer = world.method_18459(
            spawned.method_23317(),
            spawned.method_23318(),
            spawned.method_23321(),
            radius.toDouble(),
            false,
        ) as? class_3222
        // With no player found within radius, no bonus spawn is made.
        if (nearestPlayer == null) return null

        // Counts nearby Pokémon whose method_5858 value to the player is at most radius * radius;
        // for example a radius of 32 allows up to 1024.
        val perPlayerCount = nearbyPokemon.count { it.method_5858(nearestPlayer) <= radius * radius }
        if (perPlayerCount >= cfg.lunarBonusSpawnHardPerPlayerCap) return null

        // Soft caps sit below the hard caps but never under 1: a chunk cap of 10 gives 8, while a
        // cap of 2 gives 1 rather than 0.
        val chunkSoftCap = (cfg.lunarBonusSpawnPerChunkCap - 2).coerceAtLeast(1)
        val nearbySoftCap = (cfg.lunarBonusSpawnNearbyPokemonCap - 3).coerceAtLeast(1)
        var chanceMultiplier = 1.0
        val softPlayerThrottle = perPlayerCount >= cfg.lunarBonusSpawnSoftPerPlayerCap
        // The factors stack; with all three throttles active the multiplier is 0.5 * 0.7 * 0.7 =
        // 0.245.
        if (softPlayerThrottle) chanceMultiplier *= 0.5
        if (chunkPokemonCount >= chunkSoftCap) chanceMultiplier *= 0.7
        if (nearbyPokemon.size >= nearbySoftCap) chanceMultiplier *= 0.7

        // Only the per-player soft throttle triggers the stricter species check.
        val selectedSpecies = pickSpawnSpeciesForEvent(
            fallbackSpecies = speciesId,
            eventId = eventId,
            underPressure = softPlayerThrottle,
        ) ?: return null
        return BonusSpawnDecision(selectedSpecies, chanceMultiplier)
    }

    /**
     * Never substitutes another species: it returns the original, or under pressure returns null
     * when the species matches neither the event's habitat tag nor its event tags.
     */
    private fun pickSpawnSpeciesForEvent(
        fallbackSpecies: class_2960,
        eventId: String,
        underPressure: Boolean,
    ): class_2960? {
        if (!underPressure) return fallbackSpecies
        val inHabitat = when (eventId) {
            "blood_moon" -> CobblemonSpeciesTagPools.isHabitatNocturnal(fallbackSpecies)
            "harvest_moon" -> CobblemonSpeciesTagPools.isHabitatHarvest(fallbackSpecies)
            "blue_moon" -> CobblemonSpeciesTagPools.isHabitatAquatic(fallbackSpecies)
            else -> false
        }
        val inEventTags = when (eventId) {
            "blood_moon" ->
                CobblemonSpeciesTagPools.isBehaviorAggressive(fallbackSpecies) ||
                    CobblemonSpeciesTagPools.isBehaviorMelee(fallbackSpecies)
            "harvest_moon" ->
                CobblemonSpeciesTagPools.isEventUtility(fallbackSpecies) ||
                    CobblemonSpeciesTagPools.isBehaviorDefensive(fallbackSpecies)
            "blue_moon" ->
                CobblemonSpeciesTagPools.isEventBoosted(fallbackSpecies) ||
                    CobblemonSpeciesTagPools.isBehaviorRanged(fallbackSpecies)
            else -> false
        }
        // An unrecognised event id matches nothing, so under pressure it always yields null.
        if (!inHabitat && !inEventTags) return null
        return fallbackSpecies
    }

    /**
     * Allows at most lunarBonusSpawnMaxPerTick successes per world per tick. With a limit of 2 the
     * third call in the same tick returns false, and a limit of 0 or less blocks every call.
     */
    private fun canSpawnBonusThisTick(world: class_3218): Boolean {
        val maxPerTick = FaisMythicalMonstrositiesConfig.cobblemon().lunarBonusSpawnMaxPerTick
        val worldKey = world.method_27983()
        val tick = world.method_8510()
        val window = BONUS_SPAWN_WINDOWS.computeIfAbsent(worldKey) { TickWindow(tick, 0) }
        // A new tick resets the existing window in place rather than replacing the map entry.
        if (window.tick != tick) {
            window.tick = tick
            window.count = 0
        }
        if (window.count >= maxPerTick) return false
        window.count++
        return true
    }

    private fun hasTypeIn(
        pokemon: Pokemon,
        typeNames: Collection<String>,
    ): Boolean {
        // Matches type names against the configured list, ignoring case; an empty list never
        // matches.
        return pokemon.types.any { type -> typeNames.any { it.equals(type.name, ignoreCase = true) } }
    }

    /**
     * Carries the species to spawn and the factor that trySpawnBonus applies to the summed chance.
     */
    private data class BonusSpawnDecision(
        val speciesId: class_2960,
        val chanceMultiplier: Double,
    )

    /**
     * The fields are mutable so canSpawnBonusThisTick can reset and count without putting a new
     * entry in the map.
     */
    private data class TickWindow(
        var tick: Long,
        var count: Int,
    )
}
