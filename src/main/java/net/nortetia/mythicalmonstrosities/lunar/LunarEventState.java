/*
 * Read-only snapshot of a world's lunar event, returned by LunarEventManager.getState.
 */
package net.nortetia.mythicalmonstrosities.lunar;

public record LunarEventState(
        boolean active,
        LunarEvent event,
        long endTick,
        long durationTicks
) {
}
