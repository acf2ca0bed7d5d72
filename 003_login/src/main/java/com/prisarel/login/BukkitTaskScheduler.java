/*
 * Adapts the TaskScheduler interface to the Bukkit scheduler. Each job is wrapped in a new
 * SchedulerTask that carries this instance's player, async flag and registry, then started now,
 * after a delay, or at a fixed rate through the loader. All tasks from one instance share a single
 * PendingRegistry, which getDelegate exposes.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class BukkitTaskScheduler implements TaskScheduler {

    private final BukkitLoader loader;
    @Nullable
    private final Player player;
    private final PendingRegistry taskRegistry = new PendingRegistry();

    @Override
    public PendingRegistry getDelegate() {
        return this.taskRegistry;
    }

    private final boolean async;
    /**
     * The player constructor turns this into a boolean: zero gives a synchronous scheduler, and
     * any other value an async one.
     */
    private static int asyncDefault = 0;

    public BukkitTaskScheduler(BukkitLoader loader, boolean async) {
        // Passes a null player, so tasks from this constructor carry no player.
        this(loader, null, async);
    }

    public BukkitTaskScheduler(BukkitLoader loader, @Nullable Player player) {
        this(loader, player, asyncDefault != 0);
    }

    private BukkitTaskScheduler(BukkitLoader loader, @Nullable Player player, boolean async) {
        this.loader = loader;
        this.player = player;
        this.async = async;
    }

    @Override
    public void shutdown() {
        // Cancels through SchedulerTask by loader, not through this instance's registry.
        SchedulerTask.cancelAll(this.loader);
    }

    @Override
    public PendingTask submitTask(Consumer<PendingTask> task) {
        // Each call builds a new SchedulerTask, and the PendingTask it returns is the result of
        // runNow2.
        return new SchedulerTask(this.player, this.async, this.taskRegistry, task).runNow2(this.loader);
    }

    @Override
    public PendingTask schedule(Consumer<PendingTask> task, long delay, TimeUnit unit) {
        return new SchedulerTask(this.player, this.async, this.taskRegistry, task).runDelayed2(this.loader, delay, unit);
    }

    @Override
    public PendingTask scheduleAtFixedRate(Consumer<PendingTask> task, long initialDelay, long interval, TimeUnit unit) {
        return new SchedulerTask(this.player, this.async, this.taskRegistry, task).runAtFixedRate2(this.loader, initialDelay, interval, unit);
    }

    @Override
    public PendingTask submit(Runnable runnable) {
        // The Runnable overloads mirror the Consumer ones; only the kind of job handed to
        // SchedulerTask differs.
        return new SchedulerTask(this.player, this.async, this.taskRegistry, runnable).runNow2(this.loader);
    }

    @Override
    public PendingTask schedule(Runnable runnable, long delay, TimeUnit unit) {
        return new SchedulerTask(this.player, this.async, this.taskRegistry, runnable).runDelayed2(this.loader, delay, unit);
    }

    @Override
    public PendingTask scheduleAtFixedRate(Runnable runnable, long initialDelay, long interval, TimeUnit unit) {
        return new SchedulerTask(this.player, this.async, this.taskRegistry, runnable).runAtFixedRate2(this.loader, initialDelay, interval, unit);
    }
}
