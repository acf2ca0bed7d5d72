/*
 * Contract for a prioritized task that exposes its runnable and reports its running and cancelled
 * state.
 */
package com.prisarel.login;

public interface CancellableTask4 extends PluginBase {

    boolean isCancelled();

    boolean isRunning();

    Runnable getRunnable();

    int getPriority();

    void run();

}
