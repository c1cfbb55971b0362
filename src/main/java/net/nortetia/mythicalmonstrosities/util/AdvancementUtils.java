/*
 * Grants one criterion of a server advancement to a player. It does nothing when the player, its
 * server or the advancement is missing, or when the advancement is already complete.
 * grantMythicalMonstrosities only builds the identifier and hands off to grant.
 */
package net.nortetia.mythicalmonstrosities.util;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class AdvancementUtils {

    private static final String MYTHICAL_MONSTROSITIES_ADVANCEMENT_ROOT =
            "mythical_monstrosities/";

    private AdvancementUtils() {}

    public static void grantMythicalMonstrosities(
            class_3222 player,
            String advancementPath,
            String criterionName
    ) {
        // For example, advancementPath "first_boss" becomes
        // faismythicalmonstrosities:mythical_monstrosities/first_boss.
        grant(
                player,
                class_2960.method_60655(
                        "faismythicalmonstrosities",
                        MYTHICAL_MONSTROSITIES_ADVANCEMENT_ROOT + advancementPath
                ),
                criterionName
        );
    }

    public static void grant(
            class_3222 player,
            class_2960 advancementId,
            String criterionName
    ) {
        if (player == null) {
            return;
        }

        MinecraftServer server = player.method_5682();

        if (server == null) {
            return;
        }

        var advancementLoader = server.method_3851();
        var advancement = advancementLoader.method_12896(advancementId);

        if (advancement == null) {
            return;
        }

        var progressTracker = player.method_14236();
        var progress = progressTracker.method_12882(advancement);

        // A finished advancement is left alone, so calls after completion award nothing further.
        if (progress.method_740()) {
            return;
        }

        progressTracker.method_12878(advancement, criterionName);
    }
}
