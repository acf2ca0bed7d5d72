/*
 * Scheduling contract whose millisecond helpers fix the unit to TimeUnit.MILLISECONDS and forward
 * to the unit-taking runDelayed and runRepeating by casting this to PlatformScheduler. The async
 * flag is passed through unchanged, and each call returns an AsyncTaskHandler.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler7 {

    AsyncTaskHandler run(boolean async, Runnable runnable);

    default AsyncTaskHandler runDelayedMillis(boolean async, Consumer<AsyncTaskHandler> runnable,
                                              long millisDelay) {
        // The cast throws ClassCastException unless the implementation is also a
        // PlatformScheduler.
        return ((PlatformScheduler) this).runDelayed(async, runnable, millisDelay, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler runRepeating(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, long interval, TimeUnit unit);

    default AsyncTaskHandler runRepeatingMillis(boolean async, Consumer<AsyncTaskHandler> consumer,
                                                long millisDelay, long millisInterval) {
        return ((PlatformScheduler) this).runRepeating(async, consumer, millisDelay, millisInterval, TimeUnit.MILLISECONDS);
    }

    AsyncTaskHandler runRepeating(boolean async, Runnable runnable, long delay, long interval, TimeUnit unit);

    /**
     * Runnable overload; Java picks between this and the Consumer variant by argument type, so a
     * lambda taking no parameter lands here and a one-parameter lambda goes to the Consumer
     * version.
     */
    default AsyncTaskHandler runDelayedMillis(boolean async, Runnable runnable, long millisDelay) {
        return ((PlatformScheduler) this).runDelayed(async, runnable, millisDelay, TimeUnit.MILLISECONDS);
    }

    default AsyncTaskHandler runRepeatingMillis(boolean async, Runnable runnable, long millisDelay,
                                                long millisInterval) {
        return ((PlatformScheduler) this).runRepeating(async, runnable, millisDelay, millisInterval, TimeUnit.MILLISECONDS);
    }
}
