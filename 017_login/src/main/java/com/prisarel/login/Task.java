/*
 * Handle to a scheduled task: its id, running and cancelled state, cancellation and Runnable form.
 */
package com.prisarel.login;

public interface Task extends Unwrappable {

    boolean isCancelled();

    void cancel();

    int getTaskId();

    Runnable toRunnable();

    boolean isRunning();

}
