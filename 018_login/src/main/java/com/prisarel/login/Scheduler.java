package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Each Millis default only forwards its call with TimeUnit.MILLISECONDS. The async flag and all
 * other arguments pass through unchanged.
 */
public interface Scheduler {

    void shutdown();

    ControllableTask scheduleOnce(boolean async, Runnable runnable, long delay, TimeUnit unit);

    default ControllableTask scheduleOnceMillis(boolean async, Runnable runnable, long delay) {
        return scheduleOnce(async, runnable, delay, TimeUnit.MILLISECONDS);
    }

    ControllableTask scheduleRepeating(boolean async, Runnable runnable, long delay, long ticks, TimeUnit unit);

    /**
     * Both delay and ticks are read in the single unit passed on, so both are milliseconds here.
     */
    default ControllableTask scheduleRepeatingMillis(boolean async, Runnable runnable, long delay, long ticks) {
        return scheduleRepeating(async, runnable, delay, ticks, TimeUnit.MILLISECONDS);
    }

    ControllableTask scheduleConsumer(boolean async, Consumer<ControllableTask> consumer, long delay, TimeUnit unit);

    ControllableTask scheduleConsumerRepeating(boolean async, Consumer<ControllableTask> consumer, long delay, long ticks, TimeUnit unit);

    ControllableTask scheduleConsumerNow(boolean async, Consumer<ControllableTask> consumer);

    ControllableTask scheduleNow(boolean async, Runnable runnable);

    default ControllableTask scheduleConsumerMillis(boolean async, Consumer<ControllableTask> consumer, long delay) {
        return scheduleConsumer(async, consumer, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Like scheduleRepeatingMillis, one unit covers both delay and ticks.
     */
    default ControllableTask scheduleConsumerRepeatingMillis(boolean async, Consumer<ControllableTask> consumer, long delay, long ticks) {
        return scheduleConsumerRepeating(async, consumer, delay, ticks, TimeUnit.MILLISECONDS);
    }

}
