/*
 * Turns the login code's scheduling calls into DelayedTask runs on the BukkitLoader. Each call
 * builds a fresh DelayedTask from the shared async flag, the shared TaskLifecycle and the given
 * Runnable or Consumer, then starts it once, after a delay or on a timer. The result is returned
 * as a LoginSession. shutdown goes through DelayedTask's static cancelAll for the loader, not
 * through the TaskLifecycle.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.BukkitLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoaderTaskScheduler implements TaskScheduler2 {

    private final BukkitLoader loader;
    /**
     * Passed unchanged to every DelayedTask this scheduler creates.
     */
    private final boolean async;
    /**
     * One instance, shared by all tasks made here and exposed through getExecutor.
     */
    private final TaskLifecycle tasks = new TaskLifecycle();

    @Override
    public LoginSession scheduleDelayed(Runnable runnable, long delay, TimeUnit timeUnit) {
        return new DelayedTask(async, tasks, runnable).runLater(loader, delay, timeUnit);
    }

    @Override
    public LoginSession submit(Runnable runnable) {
        return new DelayedTask(async, tasks, runnable).run(loader);
    }

    @Override
    public LoginSession scheduleAtFixedRate(Runnable runnable, long delay, long period, TimeUnit timeUnit) {
        return new DelayedTask(async, tasks, runnable).runTimer(loader, delay, period, timeUnit);
    }

    @Override
    public void shutdown() {
        DelayedTask.cancelAll(loader);
    }

    @Override
    public LoginSession submitConsumer(Consumer<LoginSession> consumer) {
        return new DelayedTask(async, tasks, consumer).run(loader);
    }

    @Override
    public LoginSession scheduleConsumerAtFixedRate(Consumer<LoginSession> consumer, long delay, long period, TimeUnit timeUnit) {
        return new DelayedTask(async, tasks, consumer).runTimer(loader, delay, period, timeUnit);
    }

    @Override
    public LoginSession scheduleConsumerDelayed(Consumer<LoginSession> consumer, long delay, TimeUnit timeUnit) {
        return new DelayedTask(async, tasks, consumer).runLater(loader, delay, timeUnit);
    }

    @Override
    public TaskLifecycle getExecutor() {
        return tasks;
    }
}
