/*
 * Schedules work on Velocity by wrapping each Runnable or AsyncTaskHandler consumer in a new
 * VelocityTask and starting it through the shared loader. The overloads differ only in which start
 * variant they call: with no timing, with a delay, or with a delay and a period. Each call returns
 * the task it started.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class VelocityTaskScheduler implements PlatformScheduler {
    /**
     * Passed to every start call, so all tasks this scheduler creates go through the same loader.
     */
    final VelocityLoader loader;

    public VelocityTaskScheduler(VelocityLoader loader) {
        this.loader = loader;
    }

    @Override
    public VelocityTask schedule(boolean sync, Consumer<AsyncTaskHandler> function) {
        return new VelocityTask(function).start(loader);
    }

    @Override
    public VelocityTask schedule(boolean sync, Consumer<AsyncTaskHandler> function, long delay, TimeUnit unit) {
        return new VelocityTask(function).start(loader, delay, unit);
    }

    @Override
    public VelocityTask schedule(boolean sync, Runnable runnable, long delay, TimeUnit unit) {
        return new VelocityTask(runnable).start(loader, delay, unit);
    }

    @Override
    public VelocityTask schedule(boolean sync, Consumer<AsyncTaskHandler> function, long delay, long period, TimeUnit unit) {
        // Hands both delay and period to start, each measured in the given unit.
        return new VelocityTask(function).start(loader, delay, period, unit);
    }

    @Override
    public VelocityTask schedule(boolean sync, Runnable runnable) {
        return new VelocityTask(runnable).start(loader);
    }

    @Override
    public VelocityTask schedule(boolean sync, Runnable runnable, long delay, long period, TimeUnit unit) {
        return new VelocityTask(runnable).start(loader, delay, period, unit);
    }
}
