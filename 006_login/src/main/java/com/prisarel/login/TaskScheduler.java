/*
 * Declares scheduling of one-shot and repeating tasks, each either async or not, taking a Runnable
 * or a Consumer that receives the AuthController the call returns. Overloads without a TimeUnit
 * default to delegating with milliseconds, so implementers only provide the TimeUnit variants, the
 * undelayed ones and shutdown.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {
    AuthController schedule(boolean async, Consumer<AuthController> consumer);

    /**
     * Delay and interval are read as milliseconds. For example, delay 1000 and interval 500 become
     * a call with TimeUnit.MILLISECONDS.
     */
    default AuthController scheduleRepeating(boolean async, Runnable runnable, long delay, long interval) {
        return this.scheduleRepeating(async, runnable, delay, interval, TimeUnit.MILLISECONDS);
    }

    AuthController scheduleRepeating(boolean async, Runnable runnable, long delay, long interval, TimeUnit unit);

    AuthController schedule(boolean async, Runnable runnable);

    AuthController schedule(boolean async, Consumer<AuthController> consumer, long delay, TimeUnit unit);

    /**
     * Delay is read as milliseconds and passed to the TimeUnit overload.
     */
    default AuthController schedule(boolean async, Consumer<AuthController> consumer, long delay) {
        return this.schedule(async, consumer, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Consumer variant of the repeating overload, with delay and interval in milliseconds.
     */
    default AuthController scheduleRepeating(boolean async, Consumer<AuthController> provideAuthController, long delay, long interval) {
        return this.scheduleRepeating(async, provideAuthController, delay, interval, TimeUnit.MILLISECONDS);
    }

    AuthController scheduleRepeating(boolean async, Consumer<AuthController> consumer, long delay, long interval, TimeUnit unit);

    AuthController schedule(boolean async, Runnable runnable, long delay, TimeUnit unit);

    /**
     * Runnable variant, with the delay in milliseconds.
     */
    default AuthController schedule(boolean async, Runnable runnable, long delay) {
        return this.schedule(async, runnable, delay, TimeUnit.MILLISECONDS);
    }

    void shutdown();
}
