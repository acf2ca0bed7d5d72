/*
 * Adapts the DelayedExecutor interface to Bukkit-side scheduling: each submit or schedule call
 * builds a fresh DelayedTask2 from the same player, async flag and shared AwaitableList, then
 * starts it through the loader and returns the resulting AccountHandle. That shared list is what
 * getExecutor exposes, so every task this instance creates is handed the same object.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.bukkit.entity.Player;

public class PlayerTaskScheduler implements DelayedExecutor {

    private final BukkitLoader loader;
    private final boolean async;
    @Nullable
    private final Player player;

    /**
     * One list per scheduler instance, passed into every task it creates.
     */
    private final AwaitableList state = new AwaitableList();

    /**
     * Player-bound schedulers always get async false, so the public constructors never pair a
     * player with async true.
     */
    public PlayerTaskScheduler(BukkitLoader loader, @Nullable Player player) {
        this(loader, player, false);
    }

    /**
     * No player is attached here, so player stays null for every task.
     */
    public PlayerTaskScheduler(BukkitLoader loader, boolean async) {
        this(loader, null, async);
    }

    private PlayerTaskScheduler(BukkitLoader loader, @Nullable Player player, boolean async) {
        this.loader = loader;
        this.player = player;
        this.async = async;
    }

    @Override
    public AccountHandle submit(Runnable task) {
        return new DelayedTask2(player, async, state, task).runNow2(loader);
    }

    @Override
    public AccountHandle schedule(Runnable task, long delay, TimeUnit unit) {
        return new DelayedTask2(player, async, state, task).runLater(loader, delay, unit);
    }

    @Override
    public AccountHandle scheduleAtFixedRate(Runnable task, long initialDelay, long interval, TimeUnit unit) {
        return new DelayedTask2(player, async, state, task).runAtFixedRate2(loader, initialDelay, interval, unit);
    }

    @Override
    public AccountHandle scheduleAtFixedRate(Consumer<AccountHandle> task, long initialDelay, long interval, TimeUnit unit) {
        return new DelayedTask2(player, async, state, task).runAtFixedRate2(loader, initialDelay, interval, unit);
    }

    @Override
    public AccountHandle submit(Consumer<AccountHandle> task) {
        return new DelayedTask2(player, async, state, task).runNow2(loader);
    }

    @Override
    public AccountHandle schedule(Consumer<AccountHandle> task, long delay, TimeUnit unit) {
        return new DelayedTask2(player, async, state, task).runLater(loader, delay, unit);
    }

    @Override
    public AwaitableList getExecutor() {
        return state;
    }

    @Override
    public void shutdown() {
        // Only the loader is passed, so cancellation is not limited to this instance's player or
        // list.
        DelayedTask2.cancelPluginTasks(loader);
    }
}
