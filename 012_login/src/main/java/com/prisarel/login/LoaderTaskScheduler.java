package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import lombok.Generated;

import org.bukkit.entity.Player;

public class LoaderTaskScheduler implements LoaderScheduler {

    private static int debugFlag = Integer.reverse(0);
    private final TaskState state = new TaskState();
    private final BukkitLoader loader;
    private final boolean async;
    @Nullable
    private final Player player;

    @Override
    public TaskState getExecutor() {
        return state;
    }

    @Override
    public void shutdown() {
        PluginTask.cancelAll(loader);
    }

    @Override
    public LoaderFuture runNow(Runnable runnable) {
        return new PluginTask(player, async, state, runnable).start(loader);
    }

    @Override
    public LoaderFuture scheduleDelayed(Runnable runnable, long delay, TimeUnit unit) {
        return new PluginTask(player, async, state, runnable).startDelayed(loader, delay, unit);
    }

    @Override
    public LoaderFuture scheduleRepeatingUnit(Runnable runnable, long delay, long period, TimeUnit unit) {
        return new PluginTask(player, async, state, runnable).startAtFixedRate(loader, delay, period, unit);
    }

    @Override
    public LoaderFuture submitTask(Consumer<LoaderFuture> task) {
        return new PluginTask(player, async, state, task).start(loader);
    }

    @Override
    public LoaderFuture submitDelayedUnit(Consumer<LoaderFuture> task, long delay, TimeUnit unit) {
        return new PluginTask(player, async, state, task).startDelayed(loader, delay, unit);
    }

    @Override
    public LoaderFuture submitRepeating(Consumer<LoaderFuture> task, long delay, long period, TimeUnit unit) {
        return new PluginTask(player, async, state, task).startAtFixedRate(loader, delay, period, unit);
    }

    @Generated
    private LoaderTaskScheduler(BukkitLoader loader, @Nullable Player player, boolean async) {
        this.loader = loader;
        this.player = player;
        this.async = async;
    }

    public LoaderTaskScheduler(BukkitLoader loader, boolean async) {
        this(loader, null, async);
    }

    public LoaderTaskScheduler(BukkitLoader loader, @Nullable Player player) {
        this(loader, player, debugFlag != 0);
    }
}
