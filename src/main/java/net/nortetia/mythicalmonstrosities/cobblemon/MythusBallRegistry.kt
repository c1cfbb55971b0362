/*
 * Registers a custom PokeBall and its item with Cobblemon, and may be called both before and after
 * Cobblemon's implementation exists. Each call to register builds the ball once and caches it,
 * with the item, in object fields. It then finds or creates the item under the ball id, and
 * returns early if Cobblemon is not yet ready. A later call adds the ball to the PokeBalls custom
 * map through reflection, or through a register method found by reflection when that map cannot be
 * read. It then links the item, re-resolves the ball and sets the registered flag only if the ball
 * resolves, so a call made after that flag is set either skips the work or redoes it.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.CobblemonItems
import com.cobblemon.mod.common.api.pokeball.PokeBalls
import com.cobblemon.mod.common.api.pokeball.catching.CatchRateModifier
import com.cobblemon.mod.common.item.PokeBallItem
import com.cobblemon.mod.common.pokeball.PokeBall
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923
import java.lang.reflect.Field
import kotlin.jvm.JvmStatic

/**
 * Reflective Cobblemon PokeBall registration.
 *
 * The ball is written directly into the `PokeBalls.custom` map (static field, accessed
 * with a `null` receiver); if that map is unavailable, a `PokeBalls.register` method is
 * looked up and invoked instead. Registered balls resolve through [PokeBalls.getPokeBall].
 *
 * [register] may be called repeatedly: the item is registered early, and the ball is
 * linked once Cobblemon's implementation is ready. Drifted state forces re-registration.
 */
object MythusBallRegistry {
    /**
     * Name of the static field on the Cobblemon class whose non-null value is taken to mean
     * Cobblemon is ready.
     */
    private const val COBBLEMON_IMPLEMENTATION_FIELD = "implementation"

    /**
     * Resolved once, on first use; a failure is logged and the null result is cached, so the
     * lookup is never retried.
     */
    private val customBallsField: Field? by lazy {
        runCatching {
            PokeBalls::class.java.getDeclaredField("custom").apply { isAccessible = true }
        }.onFailure {
            FaisMythicalMonstrosities.LOGGER.warn(
                "Unable to reflectively access Cobblemon PokeBalls.custom. Mythus Ball may rely on API fallback registration.",
                it,
            )
        }.getOrNull()
    }

    @Suppress("UNCHECKED_CAST")
    private fun customBalls(): MutableMap<class_2960, PokeBall>? {
        val field = customBallsField ?: return null
        // The static field is read with a null receiver; as? only checks that the value is a Map,
        // so the key and value types go unchecked, and any exception is logged and becomes null,
        // which the caller treats as a reason to use the API fallback.
        return runCatching { field.get(null) as? MutableMap<class_2960, PokeBall> }
            .onFailure {
                FaisMythicalMonstrosities.LOGGER.warn(
                    "Unable to read Cobblemon PokeBalls.custom map. Mythus Ball may rely on API fallback registration.",
                    it,
                )
            }
            .getOrNull()
    }

    private fun registerWithCobblemonApi(ball: PokeBall): Boolean {
        // Takes the first public method named register that has one parameter accepting a
        // PokeBall; with no such method the result is false.
        val method = PokeBalls::class.java.methods.firstOrNull { candidate ->
            candidate.name == "register" &&
                candidate.parameterCount == 1 &&
                candidate.parameterTypes[0].isAssignableFrom(PokeBall::class.java)
        } ?: return false

        return runCatching {
            // The null receiver means only a static method can succeed; any thrown exception is
            // logged and gives false.
            method.invoke(null, ball)
            true
        }.onFailure {
            FaisMythicalMonstrosities.LOGGER.warn(
                "Cobblemon PokeBalls.register fallback failed for {}",
                ball.name,
                it,
            )
        }.getOrDefault(false)
    }

    /**
     * Model paths; register picks one through isSinytraEnvironment each time it builds the ball.
     */
    private const val BALL_PATH = "myth_ball"
    private const val MODEL_3D_PATH_FABRIC = "item/myth_ball_model"
    private const val MODEL_3D_PATH_SINYTRA = "item/myth_ball_model_sinytra"

    /**
     * Set to true only after a full pass resolves the ball from PokeBalls; ball and item stay
     * cached across calls so later passes reuse the same instances.
     */
    private var registered = false
    private var ball: PokeBall? = null
    private var item: PokeBallItem? = null

    @JvmStatic
    fun register() {
        val ballId = class_2960.method_60655("faismythicalmonstrosities", BALL_PATH)

        // Only query PokeBalls once Cobblemon's implementation is set up; before that,
        // registering the item is enough and the ball is linked on a later pass.
        val existingBall = if (isCobblemonImplementationReady()) PokeBalls.getPokeBall(ballId) else null
        // Recomputed on every call, so the skip check below tests the current registry and
        // PokeBalls state and not just the cached fields.
        val itemStillRegistered = class_7923.field_41178.method_10250(ballId)
        val ballStillRegistered = existingBall != null
        // A null existingBall gives false here, so before Cobblemon is ready the skip condition
        // always fails.
        val modifierMatches = existingBall?.catchRateModifier is MythusBallCatchRateModifier

        // Skips only when all cached state is present and the current checks still agree with it.
        if (registered && ball != null && item != null && itemStillRegistered && ballStillRegistered && modifierMatches) {
            FaisMythicalMonstrosities.LOGGER.debug(
                "Mythus Ball is already registered; skipping duplicate registration for {}",
                ballId,
            )
            return
        }

        // A finished pass whose state no longer holds: clearing the flag lets the full pass below
        // run again.
        if (registered && (!itemStillRegistered || !ballStillRegistered || !modifierMatches)) {
            FaisMythicalMonstrosities.LOGGER.warn(
                "Mythus Ball registration state drift detected (itemRegistered={}, ballRegistered={}, modifierMatches={}); forcing re-registration for {}",
                itemStillRegistered,
                ballStillRegistered,
                modifierMatches,
                ballId,
            )
            registered = false
        }

        try {
            val model3dPath = if (isSinytraEnvironment()) {
                MODEL_3D_PATH_SINYTRA
            } else {
                MODEL_3D_PATH_FABRIC
            }

            // The ball is built on the first pass only and cached, so the instance placed in
            // PokeBalls is the one that is linked to the item.
            val newBall = ball ?: run {
                val modifier: CatchRateModifier = MythusBallCatchRateModifier()
                PokeBall(
                    ballId,
                    modifier,
                    emptyList(),
                    0.8f,
                    ballId,
                    class_2960.method_60655("faismythicalmonstrosities", model3dPath),
                    1.25f,
                    false,
                ).also { ball = it }
            }

            if (item == null) {
                // Reuses an item already registered under the id instead of constructing a second
                // one; as? gives null when that entry is not a PokeBallItem.
                item = class_7923.field_41178.method_17966(ballId).orElse(null) as? PokeBallItem
            }

            val resolvedItem = item ?: run {
                // If construction fails, the return leaves register entirely, with registered
                // still false, so a later call tries again.
                val createdItem = runCatching { PokeBallItem(newBall) }
                    .onFailure { throwable ->
                        FaisMythicalMonstrosities.LOGGER.warn(
                            "Mythus Ball item construction failed for {}. This typically means ITEM registry is already frozen and the ball was not registered early enough.",
                            ballId,
                            throwable,
                        )
                    }
                    .getOrNull() ?: return

                item = createdItem
                // The item is added to the registry only if the id is free.
                if (!class_7923.field_41178.method_10250(ballId)) {
                    class_2378.method_10230(class_7923.field_41178, ballId, createdItem)
                }
                createdItem
            }

            // Early pass: the item exists but the ball is not linked yet, and keeping registered
            // false stops the next call from skipping.
            if (!isCobblemonImplementationReady()) {
                FaisMythicalMonstrosities.LOGGER.debug(
                    "Registered Mythus Ball item early for {} while Cobblemon implementation is still initializing; ball hooks will be linked on a later pass.",
                    ballId,
                )
                registered = false
                return
            }

            // The ball is inserted only when PokeBalls does not already resolve the id, and the
            // custom map is keyed by newBall.name.
            if (PokeBalls.getPokeBall(ballId) == null) {
                val customBallsMap = customBalls()
                val insertedIntoCustomMap = if (customBallsMap != null) {
                    customBallsMap[newBall.name] = newBall
                    true
                } else {
                    false
                }

                // The API method is tried only when the map could not be used; if both fail this
                // just logs, and the lookup further down reports the failure.
                if (!insertedIntoCustomMap && !registerWithCobblemonApi(newBall)) {
                    FaisMythicalMonstrosities.LOGGER.warn(
                        "Could not inject Mythus Ball into Cobblemon PokeBalls custom registry map and no API fallback was available.",
                    )
                }
            }

            // Runs even when the ball was already present, so the cached item is linked on every
            // full pass.
            MythusBallCompat.linkBallItem(newBall, resolvedItem)

            // The membership check stops repeated passes from adding the item to the list more
            // than once.
            if (resolvedItem !in CobblemonItems.pokeBalls) {
                CobblemonItems.pokeBalls.add(resolvedItem)
            }

            val resolvedBall = PokeBalls.getPokeBall(ballId)
            if (resolvedBall == null) {
                FaisMythicalMonstrosities.LOGGER.error(
                    "Mythus Ball registration fallback failure: {} was not resolvable from PokeBalls after registration.",
                    ballId,
                )
                // Leaving the flag false makes the next call repeat the whole pass.
                registered = false
                return
            }

            // Only logs; a failing item lookup does not stop the flag being set.
            runCatching {
                resolvedBall.item()
            }.onFailure {
                FaisMythicalMonstrosities.LOGGER.warn(
                    "Mythus Ball registration verification warning: item link is not yet resolvable for {}.",
                    ballId,
                    it,
                )
            }

            // Also only a warning, but on the next call modifierMatches is false, so the drift
            // branch forces a re-registration.
            if (resolvedBall.catchRateModifier !is MythusBallCatchRateModifier) {
                FaisMythicalMonstrosities.LOGGER.warn(
                    "Mythus Ball registration verification warning: catch modifier was {}, expected {}",
                    resolvedBall.catchRateModifier.javaClass.name,
                    MythusBallCatchRateModifier::class.java.name,
                )
            }

            registered = true
            FaisMythicalMonstrosities.LOGGER.info(
                "Registered Mythus Ball using Cobblemon-compatible registration path (ballId={}, itemId={}, catchModifier={})",
                resolvedBall.name,
                ballId,
                resolvedBall.catchRateModifier::class.java.simpleName,
            )
        } catch (e: Throwable) {
            // Catches any Throwable, Errors included, and clears the flag so a later call can
            // retry.
            registered = false
            FaisMythicalMonstrosities.LOGGER.error(
                "Mythus Ball registration fallback failure for {}. MythusBallCatchRateModifier may be unavailable until reload.",
                ballId,
                e,
            )
        }
    }

    /**
     * Checks first for the connector class on the classpath, then asks the NeoForge ModList
     * through reflection whether "connector" is loaded; any failure counts as false, so the Fabric
     * model path is chosen.
     */
    private fun isSinytraEnvironment(): Boolean {
        val className = "org.sinytra.connector.mod.ConnectorMod"
        val connectorClassPresent = runCatching {
            Class.forName(className)
            true
        }.getOrDefault(false)

        if (connectorClassPresent) {
            return true
        }

        return runCatching {
            val modListClass = Class.forName("net.neoforged.fml.ModList")
            val getMethod = modListClass.getMethod("get")
            val modList = getMethod.invoke(null)
            val isLoadedMethod = modListClass.getMethod("isLoaded", String::class.java)
            isLoadedMethod.invoke(modList, "connector") as? Boolean ?: false
        }.getOrDefault(false)
    }

    private fun isCobblemonImplementationReady(): Boolean {
        // Any failure of the check itself returns true, so a missing class or field lets
        // registration carry on as if Cobblemon were ready, instead of repeating early item-only
        // passes.
        return runCatching {
            val cobblemonClass = Class.forName("com.cobblemon.mod.common.Cobblemon")
            val implementationField = cobblemonClass.getDeclaredField(COBBLEMON_IMPLEMENTATION_FIELD)
            implementationField.isAccessible = true
            implementationField.get(null) != null
        }.getOrElse { throwable ->
            FaisMythicalMonstrosities.LOGGER.debug(
                "Unable to verify Cobblemon implementation readiness; proceeding with Mythus Ball registration.",
                throwable,
            )
            true
        }
    }
}
