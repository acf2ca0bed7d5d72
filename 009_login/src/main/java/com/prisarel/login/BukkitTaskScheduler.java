/*
 * Schedules tasks through a Bukkit loader by wrapping each Runnable or Consumer in a new
 * RepeatingBukkitTask. Every task gets the same async flag and shares one registry. The immediate,
 * delayed and timer variants differ only in the schedule method they call, and each returns the
 * handle from that call.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class BukkitTaskScheduler implements TaskScheduler {

    private final BukkitLoader loader;
    /**
     * Set once at construction, so tasks from one scheduler are either all async or all sync.
     */
    private final boolean async;

    /**
     * A single instance shared by every task this scheduler creates.
     */
    @Getter
    private final ListenerRegistry taskRegistry = new ListenerRegistry();

    @Override
    public LoginHandler runTask(Runnable task) {
        // The Consumer overloads below pass the same arguments, so the task can receive its own
        // handle.
        return new RepeatingBukkitTask(async, taskRegistry, task).schedule(loader);
    }

    @Override
    public LoginHandler runTask(Consumer<LoginHandler> task) {
        return new RepeatingBukkitTask(async, taskRegistry, task).schedule(loader);
    }

    @Override
    public LoginHandler runTaskLater(Runnable task, long delay, TimeUnit unit) {
        return new RepeatingBukkitTask(async, taskRegistry, task).scheduleLater(loader, delay, unit);
    }

    @Override
    public LoginHandler runTaskLater(Consumer<LoginHandler> task, long delay, TimeUnit unit) {
        return new RepeatingBukkitTask(async, taskRegistry, task).scheduleLater(loader, delay, unit);
    }

    @Override
    public LoginHandler runTaskTimer(Runnable task, long delay, long period, TimeUnit unit) {
        return new RepeatingBukkitTask(async, taskRegistry, task).scheduleTimer(loader, delay, period, unit);
    }

    @Override
    public LoginHandler runTaskTimer(Consumer<LoginHandler> task, long delay, long period, TimeUnit unit) {
        return new RepeatingBukkitTask(async, taskRegistry, task).scheduleTimer(loader, delay, period, unit);
    }

    @Override
    public void cancelTasks() {
        // Only the loader is passed, not the shared registry.
        RepeatingBukkitTask.cancelAll(loader);
    }
}
