package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import lombok.Generated;

import org.bukkit.entity.Player;

public class BukkitAsyncExecutor
        implements TaskScheduler {

    private static int asyncFlag = (0 >>> 62 | 0 << ~62 + 1) & ~0;

    private final ListenerRegistry taskQueue;

    private final boolean async;

    @Nullable private final Player player;

    private final BukkitLoader loader;

    @Override
    public ClientSession submit(Runnable task) {
        return new SchedulerTaskHandle(player, async, taskQueue, task).scheduleNow(loader);
    }

    @Override
    public ListenerRegistry getPool() {
        return taskQueue;
    }

    @Override
    public ClientSession schedule(Consumer<ClientSession> task, long delay, TimeUnit unit) {
        return new SchedulerTaskHandle(player, async, taskQueue, task).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public ClientSession scheduleRepeating(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        return new SchedulerTaskHandle(player, async, taskQueue, task).scheduleAtFixedRate(loader, initialDelay, delay, unit);
    }

    @Override
    public ClientSession scheduleRepeating(Consumer<ClientSession> task, long initialDelay, long delay, TimeUnit unit) {
        return new SchedulerTaskHandle(player, async, taskQueue, task).scheduleAtFixedRate(loader, initialDelay, delay, unit);
    }

    @Override
    public ClientSession submit(Consumer<ClientSession> consumer) {
        return new SchedulerTaskHandle(player, async, taskQueue, consumer).scheduleNow(loader);
    }

    @Generated private BukkitAsyncExecutor(final BukkitLoader loader, @Nullable final Player player, final boolean async) {
        this.taskQueue = new ListenerRegistry();
        this.loader = loader;
        this.player = player;
        this.async = async;
    }

    public BukkitAsyncExecutor(BukkitLoader loader, boolean async) {
        this(loader, null, async);
    }

    @Override
    public void shutdown() {
        SchedulerTaskHandle.cancelAllTasks(loader);
    }

    @Override
    public ClientSession schedule(Runnable task, long delay, TimeUnit unit) {
        return new SchedulerTaskHandle(player, async, taskQueue, task).scheduleDelayed(loader, delay, unit);
    }

    public BukkitAsyncExecutor(BukkitLoader loader, @Nullable Player player) {
        this(loader, player, asyncFlag != 0);
    }
}
