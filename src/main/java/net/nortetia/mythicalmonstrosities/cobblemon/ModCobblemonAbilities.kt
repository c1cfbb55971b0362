/*
 * Creates one Cobblemon ability template per listed ability name, each prefixed with the mod's
 * namespace, and adds them all to Cobblemon's ability registry when register is called.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import com.cobblemon.mod.common.api.abilities.Abilities
import com.cobblemon.mod.common.api.abilities.AbilityTemplate
import kotlin.jvm.JvmStatic

object ModCobblemonAbilities {

    /**
     * Prefix shared by every ability name, so changing it renames all thirteen abilities at once.
     */
    private const val MOD_ID = "faismythicalmonstrosities"

    /**
     * Only the name is passed, joined with a colon, so "predator" becomes
     * "faismythicalmonstrosities:predator".
     */
    private fun namespacedAbility(path: String) =
        AbilityTemplate(name = "$MOD_ID:$path")

    /**
     * The templates are built once, when the object is first accessed, and stay private, so
     * register is the only way they are used.
     */
    private val ABYSSAL_ELEGY = namespacedAbility("abyssalelegy")
    private val CELESTIAL = namespacedAbility("celestial")
    private val CRIMSON_PACT = namespacedAbility("crimsonpact")
    private val DEATHBLOSSOM = namespacedAbility("deathblossom")
    private val DUELISTS_DANCE = namespacedAbility("duelistsdance")
    private val ESSENCE_REFORGE = namespacedAbility("essencereforge")
    private val FACE_COLLECTOR = namespacedAbility("facecollector")
    private val HEMORRHYMN = namespacedAbility("hemorrhymn")
    private val MOONMAIDEN_EDICT = namespacedAbility("moonmaidenedict")
    private val OOMPY_GOOMPY = namespacedAbility("oompygoompy")
    private val PREDATOR = namespacedAbility("predator")
    private val THAUMATURGY = namespacedAbility("thaumaturgy")
    private val XENOLUMINESCENCE = namespacedAbility("xenoluminescence")

    @JvmStatic
    fun register() {
        Abilities.register(ABYSSAL_ELEGY)
        Abilities.register(CELESTIAL)
        Abilities.register(CRIMSON_PACT)
        Abilities.register(DEATHBLOSSOM)
        Abilities.register(DUELISTS_DANCE)
        Abilities.register(ESSENCE_REFORGE)
        Abilities.register(FACE_COLLECTOR)
        Abilities.register(HEMORRHYMN)
        Abilities.register(MOONMAIDEN_EDICT)
        Abilities.register(OOMPY_GOOMPY)
        Abilities.register(PREDATOR)
        Abilities.register(THAUMATURGY)
        Abilities.register(XENOLUMINESCENCE)
    }
}
