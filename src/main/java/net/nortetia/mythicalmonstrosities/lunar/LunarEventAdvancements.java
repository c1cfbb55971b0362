/*
 * Grants a completion advancement to the players in a world once a lunar event there ends.
 * tickWorld polls LunarEventManager's state on each call. While an event is active it remembers
 * that event for the world. On the first call that finds the world inactive after that, it grants
 * the criterion to each player in the world's player list and forgets the entry. clearWorld and
 * clearAll drop remembered entries, so an event that ends after clearing grants nothing.
 */
package net.nortetia.mythicalmonstrosities.lunar;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.nortetia.mythicalmonstrosities.util.AdvancementUtils;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class LunarEventAdvancements {
    private static final class_2960 LUNAR_EVENT_ADVANCEMENT = class_2960.method_60655(
            "faismythicalmonstrosities",
            "mythical_monstrosities/lunar_event_complete"
    );
    private static final String LUNAR_EVENT_CRITERION = "complete_lunar_event";
    private static final Map<class_3218, LunarEvent> LAST_ACTIVE_EVENT = new ConcurrentHashMap<>();

    private LunarEventAdvancements() {
    }

    public static void tickWorld(class_3218 world) {
        LunarEventState state = LunarEventManager.getState(world);
        LunarEvent previousEvent = LAST_ACTIVE_EVENT.get(world);

        if (state.active()) {
            if (state.event() != null) {
                LAST_ACTIVE_EVENT.put(world, state.event());
            }
            return;
        }

        if (previousEvent == null) {
            return;
        }

        for (class_3222 player : world.method_18456()) {
            AdvancementUtils.grant(player, LUNAR_EVENT_ADVANCEMENT, LUNAR_EVENT_CRITERION);
        }
        LAST_ACTIVE_EVENT.remove(world);
    }

    public static void clearWorld(class_3218 world) {
        LAST_ACTIVE_EVENT.remove(world);
    }

    public static void clearAll() {
        LAST_ACTIVE_EVENT.clear();
    }
}
