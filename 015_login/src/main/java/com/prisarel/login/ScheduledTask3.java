/*
 * Describes a task that exposes its Runnable, its running state and an integer priority.
 */
package com.prisarel.login;

public interface ScheduledTask3 extends ValueProvider3 {

    Runnable getTask();

    boolean isRunning();

    int getPriority();

}
