package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import lombok.Generated;

import org.bukkit.entity.Player;

public class TaskFactory implements TaskScheduler {

    private static int asyncFlag = Integer.reverse(0);
    private final BukkitLoader loader;
    private final boolean async;
    @Nullable
    private final Player player;
    private final ListenerRegistry queue = new ListenerRegistry();

    public TaskFactory(BukkitLoader loader, @Nullable Player player) {
        this(loader, player, asyncFlag != 0);
    }

    public TaskFactory(BukkitLoader loader, boolean async) {
        this(loader, null, async);
    }

    @Override
    public LoginHandler schedule(Runnable task, long delay, long interval, TimeUnit unit) {
        return new PluginTask(player, async, queue, task).runAtFixedRate2(loader, delay, interval, unit);
    }

    @Override
    public LoginHandler schedule(Consumer<LoginHandler> task) {
        return new PluginTask(player, async, queue, task).run2(loader);
    }

    @Override
    public LoginHandler schedule(Consumer<LoginHandler> task, long delay, TimeUnit unit) {
        return new PluginTask(player, async, queue, task).runDelayed2(loader, delay, unit);
    }

    @Override
    public LoginHandler schedule(Consumer<LoginHandler> task, long delay, long interval, TimeUnit unit) {
        return new PluginTask(player, async, queue, task).runAtFixedRate2(loader, delay, interval, unit);
    }

    @Override
    public LoginHandler schedule(Runnable task) {
        return new PluginTask(player, async, queue, task).run2(loader);
    }

    @Override
    public LoginHandler schedule(Runnable task, long delay, TimeUnit unit) {
        return new PluginTask(player, async, queue, task).runDelayed2(loader, delay, unit);
    }

    @Override
    public void cancelAll() {
        PluginTask.cancelAll(loader);
    }

    @Override
    public ListenerRegistry getExecutor() {
        return queue;
    }

    @Generated
    private TaskFactory(BukkitLoader loader, @Nullable Player player, boolean async) {
        this.loader = loader;
        this.player = player;
        this.async = async;
    }
}
