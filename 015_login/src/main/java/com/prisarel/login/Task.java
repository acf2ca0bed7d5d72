/*
 * Task contract for completion and running state, building its Runnable, and cancelling.
 */
package com.prisarel.login;

public interface Task extends TaskBase {

    boolean isDone();

    Runnable createRunnable();

    boolean isRunning();

    void cancel();
}
