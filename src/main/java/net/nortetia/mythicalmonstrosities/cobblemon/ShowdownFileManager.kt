package net.nortetia.mythicalmonstrosities.cobblemon

/**
 * Entrypoint that delegates to [ShowdownRuntimeSanitizer.sanitize].
 */
object ShowdownFileManager {
    @JvmStatic
    fun injectShowdown() {
        ShowdownRuntimeSanitizer.sanitize()
    }
}
