/*
 * Schedules tasks on Bukkit through a loader, optionally bound to a player and run sync or async.
 * Every scheduling method builds a fresh SchedulerTaskHandle from this executor's player, async
 * mode and shared TaskContext, then asks it to schedule itself now, after a delay, or at a fixed
 * rate.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

/**
 * Lombok generates the private constructor over loader, player and async; taskState is excluded
 * because it is already initialised.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BukkitTaskExecutor implements TaskScheduler {

    // non-zero makes player-bound executors run asynchronously
    private static int flag = 0 >> 1;
    private final BukkitLoader loader;
    private final @Nullable Player player;
    private final boolean async;
    /**
     * One context is shared by every handle this executor creates and is the one getExecutor
     * returns.
     */
    private final TaskContext taskState = new TaskContext();

    public BukkitTaskExecutor(BukkitLoader loader, @Nullable Player player) {
        // A null player is allowed here, giving a synchronous executor with no player.
        this(loader, player, flag != 0);
    }

    public BukkitTaskExecutor(BukkitLoader loader, boolean async) {
        this(loader, null, async);
    }

    @Override
    public ManagedTask run(Consumer<ManagedTask> task) {
        return new SchedulerTaskHandle(player, async, taskState, task)
                .scheduleNow(loader);
    }

    @Override
    public ManagedTask run(Runnable task) {
        return new SchedulerTaskHandle(player, async, taskState, task)
                .scheduleNow(loader);
    }

    @Override
    public ManagedTask runLater(Consumer<ManagedTask> task, long delay, TimeUnit unit) {
        return new SchedulerTaskHandle(player, async, taskState, task)
                .scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ManagedTask runLater(Runnable task, long delay, TimeUnit unit) {
        return new SchedulerTaskHandle(player, async, taskState, task)
                .scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ManagedTask runTimer(Consumer<ManagedTask> task, long delay, long period, TimeUnit unit) {
        return new SchedulerTaskHandle(player, async, taskState, task)
                .scheduleAtFixedRate(loader, delay, period, unit);
    }

    @Override
    public ManagedTask runTimer(Runnable task, long delay, long period, TimeUnit unit) {
        return new SchedulerTaskHandle(player, async, taskState, task)
                .scheduleAtFixedRate(loader, delay, period, unit);
    }

    @Override
    public void cancelAll() {
        // Cancellation goes through the static handle method keyed by the loader, not by this
        // executor's player or context.
        SchedulerTaskHandle.cancelAllTasks(loader);
    }

    @Override
    public TaskContext getExecutor() {
        return taskState;
    }
}
