/*
 * Temporarily strengthens Blood Moon miniboss Pokémon for the length of a battle and undoes it
 * afterwards. init registers a blood moon weather check and subscribes to battle start, victory
 * and flee events. At battle start, each eligible miniboss gets a level bonus and scaled health,
 * and a TemporaryBattleBoost records the values needed to undo it. Each boost is reachable from
 * two cleanup paths: the per-battle map (victory or flee) and the Pokémon's own post-battle
 * operation. Both paths go through cleanupTemporaryBoost, whose cleaned flag makes the restore
 * happen once.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon

import java.util.concurrent.ConcurrentHashMap

import kotlin.jvm.JvmStatic
import kotlin.math.ceil

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.nortetia.mythicalmonstrosities.bloodmoon.BloodMoonMinibossMarker
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig
import net.nortetia.mythicalmonstrosities.lunar.LunarEvent
import net.nortetia.mythicalmonstrosities.lunar.LunarEventManager

object BloodMoonCobblemonHooks {
    private const val BLOOD_MOON_WEATHER_ID = "bloodmoon"
    /**
     * Guards init so that a second call does not subscribe every handler again.
     */
    private var initialized = false
    /**
     * Holds only battles that got at least one boost. Entries are removed on victory or flee and
     * dropped wholesale when the server stops.
     */
    private val temporaryBoostsByBattle = ConcurrentHashMap<PokemonBattle, MutableList<TemporaryBattleBoost>>()

    @JvmStatic
    fun init() {
        if (initialized) {
            return
        }

        initialized = true

        CobblemonBattleWeatherHooks.registerWeatherHook(BLOOD_MOON_WEATHER_ID) { world ->
            LunarEventManager.isActive(world, LunarEvent.BLOOD_MOON)
        }

        // Runs at HIGHEST priority so the boosted level and health are in place before other start
        // handlers read the Pokémon.
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGHEST) { event ->
            applyMinibossBattleBoosts(event.battle)
        }

        CobblemonEvents.BATTLE_VICTORY.subscribe(Priority.NORMAL) { event ->
            cleanupBattleBoosts(event.battle)
        }

        CobblemonEvents.BATTLE_FLED.subscribe(Priority.NORMAL) { event ->
            cleanupBattleBoosts(event.battle)
        }

        ServerLifecycleEvents.SERVER_STOPPING.register {
            temporaryBoostsByBattle.clear()
        }
    }

    /**
     * The config switch is read once per battle start. Every Pokémon of every actor is checked, so
     * minibosses on any side are boosted.
     */
    private fun applyMinibossBattleBoosts(battle: PokemonBattle) {
        val cfg = FaisMythicalMonstrositiesConfig.bloodMoon()
        if (!cfg.minibossBattleBoostsEnabled) {
            return
        }

        val appliedBoosts = mutableListOf<TemporaryBattleBoost>()
        battle.actors.forEach { actor ->
            actor.pokemonList.forEach { battlePokemon ->
                if (isMinibossBattlePokemon(battlePokemon)) {
                    // A null result means nothing was changed, so there is nothing to record for
                    // cleanup.
                    boostBattlePokemon(battlePokemon)?.let(appliedBoosts::add)
                }
            }
        }

        if (appliedBoosts.isNotEmpty()) {
            temporaryBoostsByBattle[battle] = appliedBoosts
        }
    }

    private fun isMinibossBattlePokemon(battlePokemon: BattlePokemon): Boolean {
        // Without a live entity there is no marker to check, so Pokémon without an entity never
        // count as minibosses.
        val entity = battlePokemon.entity ?: return false
        val pokemon = entity.pokemon ?: return false
        return minibossBattleBoostEligible(
            markedLiveEntity = BloodMoonMinibossMarker.isMarked(entity),
            playerOwned = pokemon.isPlayerOwned()
        )
    }

    private fun minibossBattleBoostEligible(markedLiveEntity: Boolean, playerOwned: Boolean): Boolean {
        return markedLiveEntity && !playerOwned
    }

    /**
     * Worked example: level 20 with bonus 10 and max level 100 becomes 30. If health was 40 of 50
     * (ratio 0.8) and maxHealth now reports 70, the level-adjusted health is 56, and a multiplier
     * of 1.5 gives 84.
     */
    private fun boostBattlePokemon(battlePokemon: BattlePokemon): TemporaryBattleBoost? {
        val cfg = FaisMythicalMonstrositiesConfig.bloodMoon()
        val pokemon = battlePokemon.effectedPokemon
        val originalLevel = pokemon.level
        val baseMaxHealth = pokemon.maxHealth
        val baseCurrentHealth = pokemon.currentHealth
        if (baseMaxHealth <= 0 || baseCurrentHealth <= 0) {
            return null
        }

        if (cfg.minibossBattleLevelBonus > 0) {
            // The lower clamp keeps a configured max level below the current level from lowering
            // the Pokémon.
            pokemon.level = (pokemon.level + cfg.minibossBattleLevelBonus)
                .coerceAtMost(cfg.minibossBattleMaxLevel)
                .coerceAtLeast(pokemon.level)
        }

        val levelBoosted = pokemon.level != originalLevel
        val healthRatio = baseCurrentHealth.toDouble() / baseMaxHealth.toDouble()
        // Keeps the pre-boost health fraction against whatever maxHealth reports after the level
        // change, and never lets it drop below 1.
        val levelAdjustedHealth = ceil(pokemon.maxHealth.toDouble() * healthRatio)
            .toInt()
            .coerceAtLeast(1)
        val boostedHealth = boostedBattleHealth(levelAdjustedHealth, cfg.minibossBattleHealthMultiplier)
        // Health is only ever raised, never lowered.
        if (boostedHealth > pokemon.currentHealth) {
            pokemon.currentHealth = boostedHealth
        }
        // Records the health actually set, which is the 100% reference when the health is scaled
        // back after the battle.
        val cleanupStartingHealth = pokemon.currentHealth

        // If the level did not change, current health is still the base value here, so returning
        // null leaves the Pokémon untouched.
        if (!levelBoosted && boostedHealth <= baseCurrentHealth) {
            return null
        }

        val temporaryBoost = TemporaryBattleBoost(
            battlePokemon = battlePokemon,
            originalLevel = originalLevel,
            boostedStartingHealth = cleanupStartingHealth,
            originalMaxHealth = baseMaxHealth
        )
        // Second cleanup path, tied to the Pokémon itself, for battle endings that do not pass
        // through victory or flee.
        battlePokemon.postBattlePokemonOperations.add { endedBattlePokemon ->
            cleanupTemporaryBoost(temporaryBoost, endedBattlePokemon)
        }
        return temporaryBoost
    }

    private fun cleanupBattleBoosts(battle: PokemonBattle) {
        temporaryBoostsByBattle.remove(battle)?.forEach { temporaryBoost ->
            cleanupTemporaryBoost(temporaryBoost, temporaryBoost.battlePokemon)
        }
    }

    /**
     * Returns early on a second call, because restoring twice would rescale health that had
     * already been restored.
     */
    private fun cleanupTemporaryBoost(temporaryBoost: TemporaryBattleBoost, battlePokemon: BattlePokemon) {
        if (temporaryBoost.cleaned) {
            return
        }

        temporaryBoost.cleaned = true
        removeTemporaryMinibossBattleBoost(
            battlePokemon = battlePokemon,
            originalLevel = temporaryBoost.originalLevel,
            boostedStartingHealth = temporaryBoost.boostedStartingHealth,
            originalMaxHealth = temporaryBoost.originalMaxHealth
        )
    }

    private fun removeTemporaryMinibossBattleBoost(
        battlePokemon: BattlePokemon,
        originalLevel: Int,
        boostedStartingHealth: Int,
        originalMaxHealth: Int
    ) {
        val pokemon = battlePokemon.effectedPokemon
        // Health is computed before the level is reset, from the health left at the end of battle.
        val restoredHealth = restoredBattleHealth(
            currentHealth = pokemon.currentHealth,
            boostedStartingHealth = boostedStartingHealth,
            originalMaxHealth = originalMaxHealth
        )
        // The level is only lowered, never raised, back to its recorded value.
        if (pokemon.level > originalLevel) {
            pokemon.level = originalLevel
        }

        pokemon.currentHealth = restoredHealth
    }

    /**
     * The ForTests functions expose the private helpers unchanged.
     */
    @JvmStatic
    fun boostedBattleHealthForTests(currentHealth: Int, multiplier: Float): Int {
        return boostedBattleHealth(currentHealth, multiplier)
    }

    @JvmStatic
    fun minibossBattleBoostEligibleForTests(markedLiveEntity: Boolean, playerOwned: Boolean): Boolean {
        return minibossBattleBoostEligible(markedLiveEntity, playerOwned)
    }

    @JvmStatic
    fun restoredBattleHealthForTests(currentHealth: Int, boostedStartingHealth: Int, originalMaxHealth: Int): Int {
        return restoredBattleHealth(currentHealth, boostedStartingHealth, originalMaxHealth)
    }

    /**
     * Example: 40 HP with a multiplier of 1.5 gives 60. A multiplier of 0.5 is raised to 1, giving
     * 40. Zero or negative health gives 0.
     */
    private fun boostedBattleHealth(currentHealth: Int, multiplier: Float): Int {
        if (currentHealth <= 0) {
            return 0
        }

        return ceil(currentHealth * multiplier.coerceAtLeast(1.0f)).toInt().coerceAtLeast(currentHealth)
    }

    /**
     * Example: 30 HP left of a boosted start of 60 is a ratio of 0.5, so with an original max of
     * 50 the result is 25. The result is clamped to 1..originalMaxHealth, so a surviving Pokémon
     * keeps at least 1 HP. Any non-positive input gives 0.
     */
    private fun restoredBattleHealth(currentHealth: Int, boostedStartingHealth: Int, originalMaxHealth: Int): Int {
        if (currentHealth <= 0 || boostedStartingHealth <= 0 || originalMaxHealth <= 0) {
            return 0
        }

        val healthRatio = currentHealth.toDouble() / boostedStartingHealth.toDouble()
        return ceil(originalMaxHealth * healthRatio).toInt().coerceIn(1, originalMaxHealth)
    }

    private data class TemporaryBattleBoost(
        val battlePokemon: BattlePokemon,
        val originalLevel: Int,
        val boostedStartingHealth: Int,
        val originalMaxHealth: Int,
        var cleaned: Boolean = false
    )
}
