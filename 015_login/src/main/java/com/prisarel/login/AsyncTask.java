/*
 * Task contract that also exposes its wrapped Runnable, a state int and a running flag.
 */
package com.prisarel.login;

public interface AsyncTask
extends ValueProvider3 {
    Runnable getTask();

    int getState();

    boolean isRunning();

    void run();
}
