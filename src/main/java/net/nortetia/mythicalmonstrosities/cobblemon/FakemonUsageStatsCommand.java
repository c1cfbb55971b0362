/*
 * Builds the operator-only "fakemonusage" command tree, which reads, exports and changes fakemon
 * usage tracking. The info and top handlers read counts from the persistent state of the source's
 * world, and export hands off to FakemonUsageStatsExporter. The enabled, path and
 * auto_export_ticks handlers each write one field of the cobblemon config and then save it.
 * Because the field is set before the save is tried, a failed save leaves the new value active in
 * memory but not on disk. Each handler's int becomes the command result, and the save and export
 * failure paths return 0.
 */
package net.nortetia.mythicalmonstrosities.cobblemon;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.List;

import net.nortetia.mythicalmonstrosities.config.FaisMythicalMonstrositiesConfig;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class FakemonUsageStatsCommand {
    /**
     * Used when a top subcommand is given no number. MAX_TOP_LIMIT is the upper bound of the limit
     * argument, so "/fakemonusage top captures 51" is rejected by the argument parser before top
     * runs.
     */
    private static final int DEFAULT_TOP_LIMIT = 10;
    private static final int MAX_TOP_LIMIT = 50;

    private FakemonUsageStatsCommand() {
    }

    /**
     * Both the bare command and "info" run info, and "top" with no metric only prints help.
     * "sent"/"send_outs" and "battles"/"battle_appearances" are aliases that map to the same
     * metric. "path" takes a greedy string, so the path may contain spaces and must stay the last
     * argument. "reset" has no executor of its own and only runs when followed by "confirm".
     */
    public static LiteralArgumentBuilder<class_2168> build() {
        return class_2170.method_9247("fakemonusage")
            .requires(source -> source.method_9259(2))
            .executes(context -> info(context.getSource()))
            .then(class_2170.method_9247("info")
                .executes(context -> info(context.getSource())))
            .then(class_2170.method_9247("export")
                .executes(context -> export(context.getSource())))
            .then(class_2170.method_9247("top")
                .executes(context -> topHelp(context.getSource()))
                .then(topMetric("captures", FakemonUsageStatsPersistentState.UsageMetric.CAPTURE))
                .then(topMetric("sent", FakemonUsageStatsPersistentState.UsageMetric.SEND_OUT))
                .then(topMetric("send_outs", FakemonUsageStatsPersistentState.UsageMetric.SEND_OUT))
                .then(topMetric("battles", FakemonUsageStatsPersistentState.UsageMetric.BATTLE_APPEARANCE))
                .then(topMetric("battle_appearances", FakemonUsageStatsPersistentState.UsageMetric.BATTLE_APPEARANCE)))
            .then(class_2170.method_9247("enabled")
                .then(class_2170.method_9244("value", BoolArgumentType.bool())
                    .executes(context -> setEnabled(
                        context.getSource(),
                        BoolArgumentType.getBool(context, "value")
                    ))))
            .then(class_2170.method_9247("path")
                .then(class_2170.method_9244("markdownPath", StringArgumentType.greedyString())
                    .executes(context -> setMarkdownPath(
                        context.getSource(),
                        StringArgumentType.getString(context, "markdownPath")
                    ))))
            .then(class_2170.method_9247("auto_export_ticks")
                .then(class_2170.method_9244("ticks", IntegerArgumentType.integer(0))
                    .executes(context -> setAutoExportTicks(
                        context.getSource(),
                        IntegerArgumentType.getInteger(context, "ticks")
                    ))))
            .then(class_2170.method_9247("reset")
                .then(class_2170.method_9247("confirm")
                    .executes(context -> reset(context.getSource()))));
    }

    /**
     * Registers the metric literal twice: once with no argument, using DEFAULT_TOP_LIMIT, and once
     * with a limit argument bounded to 1..MAX_TOP_LIMIT.
     */
    private static LiteralArgumentBuilder<class_2168> topMetric(
        String name,
        FakemonUsageStatsPersistentState.UsageMetric metric
    ) {
        return class_2170.method_9247(name)
            .executes(context -> top(context.getSource(), metric, DEFAULT_TOP_LIMIT))
            .then(class_2170.method_9244("limit", IntegerArgumentType.integer(1, MAX_TOP_LIMIT))
                .executes(context -> top(
                    context.getSource(),
                    metric,
                    IntegerArgumentType.getInteger(context, "limit")
                )));
    }

    private static int info(class_2168 source) {
        FakemonUsageStatsPersistentState.Totals totals = FakemonUsageStatsPersistentState.get(source.method_9225()).totals();
        boolean enabled = FaisMythicalMonstrositiesConfig.cobblemon().usageStatsEnabled;
        source.method_9226(
            () -> class_2561.method_43470(
                "Fakemon usage stats are " + (enabled ? "enabled" : "disabled")
                    + ". Entries=" + totals.trackedEntries()
                    + ", captures=" + totals.captures()
                    + ", send-outs=" + totals.sendOuts()
                    + ", battle appearances=" + totals.battleAppearances() + "."
            ),
            false
        );
        // Returns at least 1, so an empty store still gives a result of 1. With 7 tracked entries
        // it gives 7.
        return Math.max(1, totals.trackedEntries());
    }

    private static int topHelp(class_2168 source) {
        source.method_9226(
            () -> class_2561.method_43470("Use /fakemonusage top captures, /fakemonusage top sent, or /fakemonusage top battles. Add a number to change the limit."),
            false
        );
        // Only prints usage text; no state is read.
        return 1;
    }

    private static int top(
        class_2168 source,
        FakemonUsageStatsPersistentState.UsageMetric metric,
        int limit
    ) {
        FakemonUsageStatsPersistentState state = FakemonUsageStatsPersistentState.get(source.method_9225());
        List<FakemonUsageStatsPersistentState.EntrySnapshot> entries = state.top(metric, limit);
        String metricLabel = metricLabel(metric);
        // With no recorded entries, one message is sent and the result is 1, not the count of 0.
        if (entries.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("No fakemon " + metricLabel + " have been recorded yet."), false);
            return 1;
        }

        source.method_9226(() -> class_2561.method_43470("Top fakemon by " + metricLabel + ":"), false);
        for (int i = 0; i < entries.size(); i++) {
            FakemonUsageStatsPersistentState.EntrySnapshot entry = entries.get(i);
            // The rank is copied into a local because the lambda below cannot capture the loop
            // variable i, which changes on each pass. Index 0 prints as "1. ...".
            int rank = i + 1;
            source.method_9226(
                () -> class_2561.method_43470(rank + ". " + formatEntry(entry, metric)),
                false
            );
        }
        // The result is the number of listed entries. The limit argument keeps this between 1 and
        // MAX_TOP_LIMIT.
        return entries.size();
    }

    private static int export(class_2168 source) {
        // Export runs against the source's server; the exporter picks the world and the file path
        // itself.
        FakemonUsageStatsExporter.ExportResult result = FakemonUsageStatsExporter.exportMarkdown(source.method_9211());
        if (!result.success()) {
            source.method_9213(class_2561.method_43470("Failed to export fakemon usage stats: " + result.error()));
            return 0;
        }

        source.method_9226(
            () -> class_2561.method_43470("Exported " + result.entries() + " fakemon usage entries to " + result.path() + "."),
            true
        );
        // result.entries() is the full snapshot size, not the number of rows written. The exporter
        // caps the table at usageStatsMaxRows, so 80 entries with a cap of 50 still report 80.
        return Math.max(1, result.entries());
    }

    private static int setEnabled(class_2168 source, boolean enabled) {
        FaisMythicalMonstrositiesConfig.cobblemon().usageStatsEnabled = enabled;
        if (!FaisMythicalMonstrositiesConfig.save()) {
            source.method_9213(class_2561.method_43470("Updated usage tracking in memory, but failed to save config."));
            return 0;
        }

        source.method_9226(
            () -> class_2561.method_43470("Fakemon usage tracking " + (enabled ? "enabled" : "disabled") + "."),
            true
        );
        return 1;
    }

    private static int setMarkdownPath(class_2168 source, String markdownPath) {
        // The path is checked before it is stored, so a rejected path never reaches the config.
        if (!FakemonUsageStatsExporter.isSafeMarkdownPath(markdownPath)) {
            source.method_9213(class_2561.method_43470("Usage stats path must stay inside the Minecraft game directory."));
            return 0;
        }

        FaisMythicalMonstrositiesConfig.cobblemon().usageStatsMarkdownPath = markdownPath;
        if (!FaisMythicalMonstrositiesConfig.save()) {
            source.method_9213(class_2561.method_43470("Updated usage stats markdown path in memory, but failed to save config."));
            return 0;
        }

        // The message re-reads the config field, so it shows the value that was actually stored.
        source.method_9226(
            () -> class_2561.method_43470("Fakemon usage stats markdown path set to " + FaisMythicalMonstrositiesConfig.cobblemon().usageStatsMarkdownPath + "."),
            true
        );
        return 1;
    }

    private static int setAutoExportTicks(class_2168 source, int ticks) {
        // The argument is declared as integer(0), so negative values never get here, while 0 is
        // accepted.
        FaisMythicalMonstrositiesConfig.cobblemon().usageStatsAutoExportIntervalTicks = ticks;
        if (!FaisMythicalMonstrositiesConfig.save()) {
            source.method_9213(class_2561.method_43470("Updated usage stats auto-export interval in memory, but failed to save config."));
            return 0;
        }

        source.method_9226(
            () -> class_2561.method_43470(
                "Fakemon usage stats auto-export interval set to "
                    + FaisMythicalMonstrositiesConfig.cobblemon().usageStatsAutoExportIntervalTicks
                    + " ticks."
            ),
            true
        );
        return 1;
    }

    private static int reset(class_2168 source) {
        // Only the stored counts are cleared; the enabled flag, path and interval in the config
        // are left as they are.
        FakemonUsageStatsPersistentState.get(source.method_9225()).clear();
        source.method_9226(() -> class_2561.method_43470("Cleared fakemon usage stats."), true);
        return 1;
    }

    private static String formatEntry(
        FakemonUsageStatsPersistentState.EntrySnapshot entry,
        FakemonUsageStatsPersistentState.UsageMetric metric
    ) {
        // The chosen metric is printed first and then repeated among all three counts, e.g. "Foo
        // (foo) - captures=3, captures=3, sent=1, battles=0".
        return formatName(entry)
            + " - " + metricLabel(metric) + "=" + FakemonUsageStatsPersistentState.metricValue(entry, metric)
            + ", captures=" + entry.captures()
            + ", sent=" + entry.sendOuts()
            + ", battles=" + entry.battleAppearances();
    }

    private static String formatName(FakemonUsageStatsPersistentState.EntrySnapshot entry) {
        StringBuilder name = new StringBuilder();
        // A null or blank display name falls back to the species id, giving e.g. "foo (foo)".
        String displayName = entry.displayName() == null || entry.displayName().isBlank()
            ? entry.speciesId()
            : entry.displayName();
        name.append(displayName)
            .append(" (")
            .append(entry.speciesId())
            .append(")");

        // Form and aspects are trimmed and null is treated as empty. The bracket is added only if
        // at least one is non-blank: form "Alpha" with aspects "x" gives " [Alpha / x]", and
        // aspects alone give " [x]".
        String form = entry.formName() == null ? "" : entry.formName().trim();
        String aspects = entry.aspects() == null ? "" : entry.aspects().trim();
        if (!form.isBlank() || !aspects.isBlank()) {
            name.append(" [");
            if (!form.isBlank()) {
                name.append(form);
            }
            if (!form.isBlank() && !aspects.isBlank()) {
                name.append(" / ");
            }
            if (!aspects.isBlank()) {
                name.append(aspects);
            }
            name.append("]");
        }
        return name.toString();
    }

    private static String metricLabel(FakemonUsageStatsPersistentState.UsageMetric metric) {
        // The switch expression has no default, so it must cover every UsageMetric constant or it
        // will not compile.
        return switch (metric) {
            case CAPTURE -> "captures";
            case SEND_OUT -> "send-outs";
            case BATTLE_APPEARANCE -> "battle appearances";
        };
    }
}
