/*
 * Applies a Showdown weather to battles whose world passes a caller-supplied test. The same check
 * is subscribed to both the pre-start and post-start battle events at highest priority. Each run
 * resolves a class_3218 from the battle and asks the predicate. It then scans the battle's
 * showdown messages for an existing weather line, and only after that injects the weather through
 * ShowdownInterpreter and notifies the players.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.battles.ShowdownInterpreter

import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_3222

/**
 * Applies a battle weather condition when a battle starts, if the battle's world allows it.
 */
object CobblemonBattleWeatherHooks {

    fun registerWeatherHook(weatherId: String, shouldApply: (class_3218) -> Boolean) {
        CobblemonEvents.BATTLE_STARTED_PRE.subscribe(Priority.HIGHEST) { event ->
            applyWeatherIfNeeded(event.battle, weatherId, shouldApply)
        }
        CobblemonEvents.BATTLE_STARTED_POST.subscribe(Priority.HIGHEST) { event ->
            applyWeatherIfNeeded(event.battle, weatherId, shouldApply)
        }
    }

    private fun applyWeatherIfNeeded(
        battle: PokemonBattle,
        weatherId: String,
        shouldApply: (class_3218) -> Boolean,
    ) {
        val world = resolveBattleWorld(battle) ?: return
        if (!shouldApply(world)) {
            return
        }

        // A null message list counts as not applied because of the == true comparison. The test is
        // a substring match, so for weatherId rain any stored message containing |-weather|rain
        // counts as already applied.
        val alreadyApplied = battle.showdownMessages?.any { message ->
            message.contains("|-weather|$weatherId")
        } == true

        if (alreadyApplied) {
            return
        }

        // The injected text is an update header followed on a new line by the weather line, for
        // example |-weather|rain.
        ShowdownInterpreter.interpret(battle, "update\n|-weather|$weatherId")
        notifyBattlePlayers(battle, weatherId)
    }

    private fun notifyBattlePlayers(battle: PokemonBattle, weatherId: String) {
        val message = class_2561.method_43469(
            "message.faismythicalmonstrosities.battle.weather_applied",
            class_2561.method_43471("cobblemon.battle.weather.$weatherId")
        )

        // Only entity-backed actors whose entity is a class_3222 are notified; all other actors
        // are skipped silently.
        battle.actors
            .asSequence()
            .filterIsInstance<EntityBackedBattleActor>()
            .mapNotNull { actor -> actor.entity as? class_3222 }
            .forEach { player -> player.method_7353(message, false) }
    }

    /**
     * Prefers the first player's method_51469 result. Otherwise it takes the first entity-backed
     * actor whose entity's method_37908 result is a class_3218. It returns null when none match,
     * and applyWeatherIfNeeded then skips the battle.
     */
    private fun resolveBattleWorld(battle: PokemonBattle): class_3218? {
        val firstPlayer = battle.players.firstOrNull()
        if (firstPlayer != null) {
            return firstPlayer.method_51469()
        }

        for (actor in battle.actors) {
            if (actor is EntityBackedBattleActor) {
                val entityWorld = actor.entity?.method_37908()
                if (entityWorld is class_3218) {
                    return entityWorld
                }
            }
        }
        return null
    }
}
