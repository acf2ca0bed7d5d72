/*
 * Read-only view of a scheduled task: its cancel state, numeric id and Runnable.
 */
package com.prisarel.login;

public interface ScheduledTaskHandle extends Unwrappable {

    boolean isCancelled();

    int getTaskId();

    Runnable getTask();
}
