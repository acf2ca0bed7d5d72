/*
 * A handle to a scheduled task, exposing its id, its runnable and its pause and cancel state.
 */
package com.prisarel.login;

public interface CancellableTask2 extends Unwrappable {

    int getId();

    boolean isCancelled();

    boolean isPaused();

    void cancel();

    Runnable getRunnable();
}
