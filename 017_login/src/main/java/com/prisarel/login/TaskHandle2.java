/*
 * Extends PluginBase with task queries for cancellation, priority, the runnable and running state,
 * plus an immediate run.
 */
package com.prisarel.login;

public interface TaskHandle2 extends PluginBase {

    boolean isCancelled();

    int getPriority();

    Runnable getRunnable();

    boolean isRunning();

    void runNow();

}
