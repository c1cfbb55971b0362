package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.Locale
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig
import net.minecraft.class_3218
import net.minecraft.server.MinecraftServer

/**
 * Registers Cobblemon events used by the Fakemon usage stats tracker and
 * drives the optional markdown auto-export ticker + export-on-stop hooks.
 *
 * Wiring notes:
 * - [CobblemonEvents.POKEMON_CAPTURED] gives us `event.player`
 *   and `event.pokemon` (the captured [Pokemon]) — used for capture tracking.
 * - [CobblemonEvents.POKEMON_SENT_POST] gives us `event.level`
 *   and `event.pokemon` (the [Pokemon] being sent out) — used for send-out
 *   tracking. Only player-owned Pokemon are counted.
 * - [CobblemonEvents.BATTLE_STARTED_POST] gives us `event.battle`. Every
 *   player-owned [BattlePokemon] in each actor's Pokemon list is counted
 *   once when the battle starts.
 */
object FakemonUsageStatsHooks {
    private var initialized = false

    /** Ticks remaining until the next auto-export; -1 means not started. */
    private var ticksUntilNextExport: Int = -1

    @JvmStatic
    fun init() {
        if (initialized) return
        initialized = true

        // --- Capture (player catches a Pokemon) ---
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL) { event ->
            recordCapture(event.player.method_51469(), event.pokemon)
        }

        // --- Send-out ---
        CobblemonEvents.POKEMON_SENT_POST.subscribe(Priority.NORMAL) { event ->
            recordSendOut(event.level, event.pokemon)
        }

        // --- Battle appearances ---
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(Priority.NORMAL) { event ->
            recordBattleAppearances(event.battle)
        }
    }

    /** Ticks the auto-export ticker. */
    @JvmStatic
    fun tickServer(server: MinecraftServer) {
        val cfg = FaisMythicalMonstrositiesConfig.cobblemon()
        if (!cfg.usageStatsEnabled || cfg.usageStatsAutoExportIntervalTicks <= 0) {
            ticksUntilNextExport = -1
            return
        }

        if (ticksUntilNextExport < 0) {
            ticksUntilNextExport = cfg.usageStatsAutoExportIntervalTicks
            return
        }

        ticksUntilNextExport--
        if (ticksUntilNextExport > 0) return

        ticksUntilNextExport = cfg.usageStatsAutoExportIntervalTicks
        FakemonUsageStatsExporter.exportMarkdown(server)
    }

    /** Writes a final markdown export on server stop when usage stats are enabled. */
    @JvmStatic
    fun exportOnStop(server: MinecraftServer) {
        val cfg = FaisMythicalMonstrositiesConfig.cobblemon()
        if (!cfg.usageStatsEnabled) return
        FakemonUsageStatsExporter.exportMarkdown(server)
    }

    // ------------------------------------------------------------------
    // Internal recorders
    // ------------------------------------------------------------------

    private fun recordCapture(world: class_3218, pokemon: Pokemon) {
        val key = usageKey(pokemon) ?: return
        FakemonUsageStatsPersistentState.get(world).recordCapture(key)
    }

    private fun recordSendOut(world: class_3218, pokemon: Pokemon) {
        // Only player-owned Pokemon are counted.
        if (!pokemon.isPlayerOwned()) return
        val key = usageKey(pokemon) ?: return
        FakemonUsageStatsPersistentState.get(world).recordSendOut(key)
    }

    private fun recordBattleAppearances(battle: PokemonBattle) {
        for (actor in battle.actors) {
            for (battlePokemon in actor.pokemonList) {
                recordBattleAppearance(battlePokemon)
            }
        }
    }

    private fun recordBattleAppearance(battlePokemon: BattlePokemon) {
        val pokemon = battlePokemon.effectedPokemon
        if (!pokemon.isPlayerOwned()) return

        val world = resolveWorld(battlePokemon, pokemon) ?: return

        val key = usageKey(pokemon) ?: return
        FakemonUsageStatsPersistentState.get(world).recordBattleAppearance(key)
    }

    private fun resolveWorld(battlePokemon: BattlePokemon, pokemon: Pokemon): class_3218? {
        // Prefer the entity's current world (the battlefield). Fall back to
        // the owner's current world.
        val entityWorld = battlePokemon.entity?.method_37908() as? class_3218
        return entityWorld ?: pokemon.ownerPlayer?.method_51469()
    }

    /**
     * Returns the [FakemonUsageStatsPersistentState.PokemonUsageKey] for [pokemon]
     * if it belongs to a Fakemon the user is tracking, otherwise null.
     *
     * A Pokemon is considered tracked when:
     * - config.usageStatsEnabled is true, AND
     * - the species is in config.usageStatsTrackedSpecies, OR
     * - the Pokemon's aspects intersect with
     *   config.usageStatsTrackedAspects.
     */
    private fun usageKey(pokemon: Pokemon): FakemonUsageStatsPersistentState.PokemonUsageKey? {
        val cfg = FaisMythicalMonstrositiesConfig.cobblemon()
        if (!cfg.usageStatsEnabled) return null

        val speciesId = pokemon.species.resourceIdentifier?.toString()?.lowercase() ?: return null
        val trackedSpecies = cfg.usageStatsTrackedSpecies.map { it.lowercase() }.toSet()
        val trackedAspects = cfg.usageStatsTrackedAspects.map { it.lowercase() }.toSet()

        val pokemonAspects = pokemon.aspects.map { it.lowercase() }
        val matchedAspects = pokemonAspects.filter { it in trackedAspects }.distinct().sorted()

        val speciesTracked = speciesId in trackedSpecies
        val aspectTracked = matchedAspects.isNotEmpty()
        if (!speciesTracked && !aspectTracked) return null

        val displayName = displayName(speciesId, matchedAspects)
        // Store the form name unless it is the default ("normal" / "standard").
        val formName = pokemon.form.name.takeUnless { it.equals("normal", ignoreCase = true) || it.equals("standard", ignoreCase = true) }
            ?: ""

        return FakemonUsageStatsPersistentState.PokemonUsageKey(
            speciesId,
            displayName,
            formName,
            matchedAspects.joinToString(","),
        )
    }

    /**
     * Presentation-only title-case of the species id's path.
     * Aspects get appended for human readability when present.
     */
    private fun displayName(speciesId: String, matchedAspects: List<String>): String {
        val plain = speciesId.substringAfter(':', speciesId)
            .split('_', '-', '.')
            .filter { it.isNotBlank() }
            .joinToString(" ") { part ->
                part.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ROOT) else it.toString() }
            }
            .ifBlank { speciesId }

        return if (matchedAspects.isEmpty()) plain else "$plain (${matchedAspects.joinToString(", ")})"
    }

}
