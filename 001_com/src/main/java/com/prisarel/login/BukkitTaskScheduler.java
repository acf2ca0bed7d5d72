/*
 * Implements the scheduler interface on a Bukkit loader. Each schedule call wraps the Runnable or
 * Consumer in a new ScheduledTask2, which carries this scheduler's flag and listener registry. The
 * call then passes the loader to scheduleTimer, scheduleLater or schedule, depending on the timing
 * wanted, and returns the LoginSession that call produces. cancelAll hands the loader to a static
 * ScheduledTask2 method.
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
     * Set at construction and passed unchanged to every task this instance builds.
     */
    private final boolean isAsync;

    @Getter
    private final ListenerRegistry executor = new ListenerRegistry();

    @Override
    public void cancelAll() {
        ScheduledTask2.cancelAll(loader);
    }

    @Override
    public LoginSession scheduleAtFixedRate(Runnable task, long delay, long period, TimeUnit timeUnit) {
        return new ScheduledTask2(isAsync, executor, task).scheduleTimer(loader, delay, period, timeUnit);
    }

    @Override
    public LoginSession schedule(Runnable task, long delay, TimeUnit timeUnit) {
        return new ScheduledTask2(isAsync, executor, task).scheduleLater(loader, delay, timeUnit);
    }

    @Override
    public LoginSession schedule(Runnable task) {
        return new ScheduledTask2(isAsync, executor, task).schedule(loader);
    }

    @Override
    public LoginSession schedule(Consumer<LoginSession> consumer) {
        return new ScheduledTask2(isAsync, executor, consumer).schedule(loader);
    }

    @Override
    public LoginSession schedule(Consumer<LoginSession> consumer, long delay, TimeUnit timeUnit) {
        return new ScheduledTask2(isAsync, executor, consumer).scheduleLater(loader, delay, timeUnit);
    }

    @Override
    public LoginSession scheduleAtFixedRate(Consumer<LoginSession> consumer, long delay, long period, TimeUnit timeUnit) {
        return new ScheduledTask2(isAsync, executor, consumer).scheduleTimer(loader, delay, period, timeUnit);
    }

}
