/*
 * A numbered task that wraps a Runnable and can be run, finished or cancelled.
 */
package com.prisarel.login;

public interface CancellableTask3 extends Unwrappable {

    int getId();

    Runnable getRunnable();

    boolean isDone();

    boolean isCancelled();

    void runTask();

}
