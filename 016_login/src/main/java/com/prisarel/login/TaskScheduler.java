/*
 * Schedules work given either as a Runnable or as a Consumer of PluginModule, with a leading
 * boolean flag, an optional delay and an optional period. Each millisecond overload adds
 * TimeUnit.MILLISECONDS and forwards to its TimeUnit form, so implementers write six schedule
 * methods plus shutdown().
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {

    PluginModule schedule(boolean paramBoolean, Consumer<PluginModule> paramConsumer);

    PluginModule schedule(boolean paramBoolean, Runnable paramRunnable);

    /**
     * A delay of 1500 becomes schedule(async, task, 1500, MILLISECONDS), with the number passed on
     * unchanged.
     */
    default PluginModule schedule(boolean async, Runnable task, long delay) {
        return schedule(async, task, delay, TimeUnit.MILLISECONDS);
    }

    PluginModule schedule(boolean paramBoolean, Runnable paramRunnable, long paramLong, TimeUnit paramTimeUnit);

    default PluginModule schedule(boolean async, Consumer<PluginModule> task, long delay) {
        return schedule(async, task, delay, TimeUnit.MILLISECONDS);
    }

    PluginModule schedule(boolean paramBoolean, Consumer<PluginModule> paramConsumer, long paramLong, TimeUnit paramTimeUnit);

    /**
     * The first long goes on as the delay and the second as the period, both in milliseconds.
     */
    default PluginModule schedule(boolean async, Runnable task, long delay, long period) {
        return schedule(async, task, delay, period, TimeUnit.MILLISECONDS);
    }

    PluginModule schedule(boolean paramBoolean, Runnable paramRunnable, long paramLong1, long paramLong2, TimeUnit paramTimeUnit);

    default PluginModule schedule(boolean async, Consumer<PluginModule> task, long delay, long period) {
        return schedule(async, task, delay, period, TimeUnit.MILLISECONDS);
    }

    PluginModule schedule(boolean paramBoolean, Consumer<PluginModule> paramConsumer, long paramLong1, long paramLong2, TimeUnit paramTimeUnit);

    void shutdown();

}
