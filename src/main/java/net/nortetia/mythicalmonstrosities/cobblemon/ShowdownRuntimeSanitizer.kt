/*
 * Keeps the on-disk Showdown runtime directory consistent. preUnbundleRepair checks its registries
 * file for duplicated or legacy-patched ConditionRegistry code and, if any is found, deletes the
 * whole runtime. sanitize runs at most once successfully and replaces the directory with a bundled
 * showdown.zip when that resource exists. Both entry points do nothing when MegaShowdownCompat
 * reports mega_showdown loaded, and both log failures instead of throwing.
 */
package net.nortetia.mythicalmonstrosities.cobblemon

import java.nio.file.Files
import java.nio.file.Path
import java.util.Comparator
import java.util.concurrent.atomic.AtomicBoolean
import java.util.zip.ZipInputStream
import kotlin.io.path.exists
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities

object ShowdownRuntimeSanitizer {
    /**
     * Set by the first sanitize call and cleared again if that call fails, so a later call can
     * retry.
     */
    private val patched = AtomicBoolean(false)
    private val showdownDir = Path.of("showdown")
    /**
     * Read once, when the object is first initialized.
     */
    private val megaShowdownLoaded = MegaShowdownCompat.isMegaShowdownLoaded()

    @JvmStatic
    fun preUnbundleRepair() {
        if (megaShowdownLoaded) {
            FaisMythicalMonstrosities.LOGGER.debug("Skipping showdown pre-unbundle repair because mega_showdown is loaded")
            return
        }

        try {
            val repaired = preUnbundleRepairAtPath(showdownDir)
            if (!repaired) {
                FaisMythicalMonstrosities.LOGGER.debug("Showdown pre-unbundle repair check passed; runtime is clean")
            }
        } catch (e: Throwable) {
            // Best-effort: never fail the game due to repair detection.
            FaisMythicalMonstrosities.LOGGER.warn(
                "Showdown pre-unbundle repair failed; continuing without repair",
                e,
            )
        }
    }

    @JvmStatic
    fun preUnbundleRepairAtPath(runtimeDir: Path): Boolean {
        val registriesPath = runtimeDir.resolve("sim/cobblemon/registries.js")
        if (!registriesPath.exists()) {
            return false
        }

        val registriesText = registriesPath.toFile().readText()
        // Counts the class declarations; for example, two matches mean the class was appended
        // twice.
        val conditionRegistryDeclarations = Regex("""class\s+ConditionRegistry\s+extends\s+CobbleRegistry""")
            .findAll(registriesText)
            .count()

        val legacyMarkers = listOf(
            "ConditionRegistry: () => ConditionRegistry",
            "var import_dex_conditions = require(\"./dex-conditions\");",
            "new Reg.ConditionRegistry()",
        )
        val hasLegacyPatchMarkers = legacyMarkers.any { registriesText.contains(it) }

        // Two or more declarations, or any single legacy marker, is enough to trigger deletion.
        val corrupted = conditionRegistryDeclarations >= 2 || hasLegacyPatchMarkers
        if (!corrupted) {
            return false
        }

        // Reverse path order visits children before their parent, so each directory is already
        // empty when it is deleted.
        Files.walk(runtimeDir).use { paths ->
            paths
                .sorted(Comparator.reverseOrder())
                .forEach { Files.delete(it) }
        }

        FaisMythicalMonstrosities.LOGGER.warn(
            "Detected corrupted/legacy patched showdown runtime at '{}' (ConditionRegistry declarations: {}). Deleted runtime for deterministic Cobblemon re-unbundle.",
            runtimeDir.toAbsolutePath(),
            conditionRegistryDeclarations,
        )
        return true
    }

    @JvmStatic
    fun sanitize() {
        // Only the caller that flips false to true continues; concurrent or repeated callers
        // return immediately.
        if (!patched.compareAndSet(false, true)) {
            return
        }

        if (megaShowdownLoaded) {
            FaisMythicalMonstrosities.LOGGER.debug("Skipping showdown runtime sanitizer because mega_showdown is loaded")
            return
        }

        try {
            extractFreshShowdownZipIfPresent()
            FaisMythicalMonstrosities.LOGGER.debug(
                "Showdown runtime sanitizer completed with Model B (no disk patching)"
            )
        } catch (e: Throwable) {
            patched.set(false)
            FaisMythicalMonstrosities.LOGGER.error("Failed to sanitize showdown runtime", e)
        }
    }

    private fun extractFreshShowdownZipIfPresent() {
        // Without the resource, nothing on disk is touched.
        val stream = ShowdownRuntimeSanitizer::class.java.getResourceAsStream("/showdown.zip")
            ?: return

        ZipInputStream(stream).use { zip ->
            if (showdownDir.exists()) {
                Files.walk(showdownDir).use { paths ->
                    paths
                        .sorted(Comparator.reverseOrder())
                        .forEach { Files.delete(it) }
                }
            }

            while (true) {
                val entry = zip.nextEntry ?: break
                val out = showdownDir.resolve(entry.name)
                if (entry.isDirectory) {
                    Files.createDirectories(out)
                    continue
                }
                Files.createDirectories(out.parent)
                // Copies only the current entry's bytes, because ZipInputStream signals end of
                // stream at the entry boundary.
                Files.copy(zip, out)
            }
        }
    }
}
