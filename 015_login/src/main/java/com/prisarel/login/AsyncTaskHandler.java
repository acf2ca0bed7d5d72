/*
 * Exposes a Runnable task with an id, an execute call and two status flags.
 */
package com.prisarel.login;

public interface AsyncTaskHandler extends Wrapper {

    Runnable getTask();

    int getId();

    void execute();

    boolean isActive();

    boolean isEnabled();

}
