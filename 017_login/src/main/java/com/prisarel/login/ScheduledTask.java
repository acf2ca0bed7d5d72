/*
 * A task abstraction that exposes its runnable, an execute call, its cancelled state and its
 * delay.
 */
package com.prisarel.login;

public interface ScheduledTask
extends PluginBase {
    public Runnable getTask();

    public void execute();

    public boolean isCancelled();

    public int getDelay();
}
