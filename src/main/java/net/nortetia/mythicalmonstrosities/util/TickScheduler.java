/*
 * Delays Runnables by a number of server ticks, using a handler that init registers for the end of
 * each server tick. schedule adds tasks to a pending queue, and the handler merges that queue into
 * the active one before counting down. Each tick lowers each active task's count by one and runs
 * the task once the count reaches zero. Exceptions thrown by tasks are logged and not rethrown.
 */
package net.nortetia.mythicalmonstrosities.util;

import java.util.ArrayDeque;
import java.util.Deque;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.nortetia.mythicalmonstrosities.FaisMythicalMonstrosities;
import net.minecraft.server.MinecraftServer;

public final class TickScheduler {
    private TickScheduler() {}

    private static final class ScheduledTask {
        private int delayTicks;
        private final Runnable task;

        private ScheduledTask(int delayTicks, Runnable task) {
            this.delayTicks = delayTicks;
            this.task = task;
        }

        private void tickDown() {
            --this.delayTicks;
        }

        private boolean ready() {
            return this.delayTicks <= 0;
        }
    }

    /**
     * Tasks scheduled while the active queue is being drained go here, so they wait for the next
     * tick.
     */
    private static final Deque<ScheduledTask> TASKS = new ArrayDeque<>();
    private static final Deque<ScheduledTask> PENDING_TASKS = new ArrayDeque<>();

    public static void init() {
        ServerTickEvents.END_SERVER_TICK.register(TickScheduler::onEndTick);
    }

    private static void onEndTick(MinecraftServer server) {
        if (!PENDING_TASKS.isEmpty()) {
            TASKS.addAll(PENDING_TASKS);
            PENDING_TASKS.clear();
        }

        // The size is captured first so re-queued tasks are visited once per tick. With a delay of
        // 2, the task is re-queued at 1 and runs on the second tick.
        int taskCount = TASKS.size();
        for (int i = 0; i < taskCount; i++) {
            ScheduledTask scheduledTask = TASKS.pollFirst();
            if (scheduledTask == null) {
                continue;
            }

            scheduledTask.tickDown();
            if (scheduledTask.ready()) {
                runSafely(scheduledTask.task);
            } else {
                TASKS.addLast(scheduledTask);
            }
        }
    }

    public static void schedule(int delayTicks, Runnable task) {
        if (task == null) {
            return;
        }
        // A delay of zero or less runs the task at once, on the caller's thread.
        if (delayTicks <= 0) {
            runSafely(task);
            return;
        }
        PENDING_TASKS.addLast(new ScheduledTask(delayTicks, task));
    }

    public static void clear() {
        TASKS.clear();
        PENDING_TASKS.clear();
    }

    private static void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception exception) {
            FaisMythicalMonstrosities.LOGGER.error("Scheduled task failed.", exception);
        }
    }
}
