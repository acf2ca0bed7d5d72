/*
 * Wraps each task, whether a Runnable or a Consumer<LoginSession>, in a new SchedulerTaskWrapper
 * and hands it to the BukkitLoader to run now, after a delay, or at a fixed rate. Each wrapper
 * carries the optional player, the async flag and one TaskLifecycle that every wrapper from this
 * scheduler shares, and getExecutor also returns it. shutdown goes through a static
 * SchedulerTaskWrapper call that gets only the loader, not this instance's player or state.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BukkitTaskScheduler implements TaskScheduler2 {

    private final BukkitLoader loader;
    /**
     * Null when the scheduler comes from the (loader, async) constructor.
     */
    @Nullable
    private final Player player;
    private final TaskLifecycle state = new TaskLifecycle();
    /**
     * Reversing the bits of zero gives zero, so the player constructor passes async=false unless
     * this field is changed.
     */
    private static int asyncDefault = Integer.reverse(0);

    private final boolean async;

    public BukkitTaskScheduler(BukkitLoader loader, boolean async) {
        this(loader, null, async);
    }

    public BukkitTaskScheduler(BukkitLoader loader, @Nullable Player player) {
        this(loader, player, asyncDefault != 0);
    }

    @Override
    public LoginSession submit(Runnable runnable) {
        // Each call makes a new wrapper, and the returned LoginSession comes from the wrapper's
        // own submit.
        SchedulerTaskWrapper wrapper = new SchedulerTaskWrapper(player, async, state, runnable);
        return wrapper.submit(loader);
    }

    @Override
    public LoginSession scheduleDelayed(Runnable runnable, long delay, TimeUnit unit) {
        SchedulerTaskWrapper wrapper = new SchedulerTaskWrapper(player, async, state, runnable);
        return wrapper.scheduleDelayed(loader, delay, unit);
    }

    @Override
    public LoginSession scheduleDelayed(Consumer<LoginSession> consumer, long delay, TimeUnit unit) {
        // The Consumer forms let the task receive its LoginSession.
        SchedulerTaskWrapper wrapper = new SchedulerTaskWrapper(player, async, state, consumer);
        return wrapper.scheduleDelayed(loader, delay, unit);
    }

    @Override
    public LoginSession scheduleAtFixedRate(Runnable runnable, long delay, long period, TimeUnit unit) {
        SchedulerTaskWrapper wrapper = new SchedulerTaskWrapper(player, async, state, runnable);
        return wrapper.scheduleAtFixedRate(loader, delay, period, unit);
    }

    @Override
    public LoginSession scheduleAtFixedRate(Consumer<LoginSession> consumer, long delay, long period, TimeUnit unit) {
        SchedulerTaskWrapper wrapper = new SchedulerTaskWrapper(player, async, state, consumer);
        return wrapper.scheduleAtFixedRate(loader, delay, period, unit);
    }

    @Override
    public LoginSession submitConsumer(Consumer<LoginSession> consumer) {
        SchedulerTaskWrapper wrapper = new SchedulerTaskWrapper(player, async, state, consumer);
        return wrapper.submit(loader);
    }

    @Override
    public TaskLifecycle getExecutor() {
        return state;
    }

    @Override
    public void shutdown() {
        SchedulerTaskWrapper.cancelAll(loader);
    }

}
