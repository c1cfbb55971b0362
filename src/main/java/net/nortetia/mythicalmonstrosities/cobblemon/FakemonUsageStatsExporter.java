/*
 * Writes the fakemon usage counts to a Markdown file under the game directory and reports the
 * outcome as an ExportResult instead of throwing. exportMarkdown takes a snapshot of the
 * overworld's persistent state and renders it with buildMarkdown, capped by the configured row
 * limit. It then resolves the target path from config, falls back to a default when the path check
 * fails, creates parent directories and writes the file as UTF-8. isSafeMarkdownPath is also
 * called by the command's path setter, so both places apply the same path rule.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class FakemonUsageStatsExporter {
    /**
     * Resolved against the game directory, so it always passes the path check.
     */
    private static final String DEFAULT_MARKDOWN_PATH = "run/fakemon-usage-stats.md";

    private FakemonUsageStatsExporter() {
    }

    public static ExportResult exportMarkdown(MinecraftServer server) {
        class_3218 overworld = server.method_30002();
        // Counts always come from the state attached to the overworld, whatever world the caller
        // is in.
        FakemonUsageStatsPersistentState state = FakemonUsageStatsPersistentState.get(overworld);
        List<FakemonUsageStatsPersistentState.EntrySnapshot> entries = state.snapshot();
        Path path = resolveMarkdownPath();
        String markdown = buildMarkdown(
            entries,
            Instant.now(),
            FaisMythicalMonstrositiesConfig.cobblemon().usageStatsMaxRows
        );

        try {
            Path parent = path.getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            Files.writeString(path, markdown, StandardCharsets.UTF_8);
            return new ExportResult(true, path, entries.size(), null);
        } catch (IOException exception) {
            FaisMythicalMonstrosities.LOGGER.error("Failed exporting fakemon usage stats to {}.", path, exception);
            return new ExportResult(false, path, entries.size(), exception.getMessage());
        }
    }

    public static boolean isSafeMarkdownPath(String configuredPath) {
        // Null or blank paths are refused outright.
        if (configuredPath == null || configuredPath.isBlank()) {
            return false;
        }

        try {
            Path gameDir = FabricLoader.getInstance().getGameDir().toAbsolutePath().normalize();
            Path path = Path.of(configuredPath);
            // normalize collapses "..", so "../stats.md" resolves to the game directory's parent
            // and fails startsWith. Path.startsWith compares whole name elements, so a sibling
            // folder whose name merely begins with the game directory's name does not match.
            Path resolved = path.isAbsolute()
                ? path.toAbsolutePath().normalize()
                : gameDir.resolve(path).normalize();
            return resolved.startsWith(gameDir);
        } catch (RuntimeException exception) {
            return false;
        }
    }

    public static String buildMarkdown(
        List<FakemonUsageStatsPersistentState.EntrySnapshot> entries,
        Instant updatedAt,
        int maxRows
    ) {
        // A maxRows of zero or less is treated as 1, so a non-empty list always gets at least one
        // row. Rows follow the order of the given list.
        int limit = Math.max(1, maxRows);
        StringBuilder markdown = new StringBuilder();
        markdown.append("# Fakemon Usage Stats\n\n");
        markdown.append("Last updated: `").append(updatedAt).append("`\n\n");
        markdown.append("These are anonymous aggregate counts from servers that enabled usage tracking. No player names or UUIDs are included.\n\n");

        // With no entries the output is only the heading, timestamp and notice, with no table.
        if (entries.isEmpty()) {
            markdown.append("No usage has been recorded yet.\n");
            return markdown.toString();
        }

        markdown.append("| Fakemon | Species ID | Form/aspects | Captures | Send-outs | Battle appearances |\n");
        // The ":" markers right-align the three numeric columns.
        markdown.append("|---|---|---|---:|---:|---:|\n");
        entries.stream()
            .limit(limit)
            .forEach(entry -> markdown.append("| ")
                .append(escapeTableCell(entry.displayName()))
                .append(" | `")
                .append(escapeTableCell(entry.speciesId()))
                .append("` | ")
                .append(escapeTableCell(formatFormAspects(entry)))
                .append(" | ")
                .append(entry.captures())
                .append(" | ")
                .append(entry.sendOuts())
                .append(" | ")
                .append(entry.battleAppearances())
                .append(" |\n"));
        return markdown.toString();
    }

    private static Path resolveMarkdownPath() {
        String configuredPath = FaisMythicalMonstrositiesConfig.cobblemon().usageStatsMarkdownPath;
        Path gameDir = FabricLoader.getInstance().getGameDir().toAbsolutePath().normalize();
        if (!isSafeMarkdownPath(configuredPath)) {
            FaisMythicalMonstrosities.LOGGER.warn(
                "Ignoring unsafe fakemon usage stats path '{}'; using '{}' instead.",
                configuredPath,
                DEFAULT_MARKDOWN_PATH
            );
            return gameDir.resolve(DEFAULT_MARKDOWN_PATH).normalize();
        }

        Path path = Path.of(configuredPath);
        // Uses the same resolution as isSafeMarkdownPath, so the written path is the one that
        // passed the check.
        return (path.isAbsolute() ? path : gameDir.resolve(path)).normalize();
    }

    /**
     * Returns "-" when both are blank. Backticks in the form become apostrophes, and aspects go
     * inside a code span, e.g. form "Alpha" with aspects "x" gives "Alpha / `x`". The result is
     * then escaped for the table by the caller.
     */
    private static String formatFormAspects(FakemonUsageStatsPersistentState.EntrySnapshot entry) {
        String form = entry.formName() == null ? "" : entry.formName().trim();
        String aspects = entry.aspects() == null ? "" : entry.aspects().trim();
        if (form.isBlank() && aspects.isBlank()) {
            return "-";
        }
        if (form.isBlank()) {
            return "`" + aspects + "`";
        }
        if (aspects.isBlank()) {
            return escapeBackticks(form);
        }
        return escapeBackticks(form) + " / `" + aspects + "`";
    }

    private static String escapeTableCell(String value) {
        // Pipes are escaped so they do not split columns, and line breaks become spaces so each
        // row stays on one line. Null becomes an empty cell.
        return value == null ? "" : value.replace("|", "\\|").replace('\n', ' ').replace('\r', ' ');
    }

    private static String escapeBackticks(String value) {
        return value.replace("`", "'");
    }

    /**
     * error is null on success; path and entries are filled in even when the write fails.
     */
    public record ExportResult(boolean success, Path path, int entries, String error) {
    }
}
