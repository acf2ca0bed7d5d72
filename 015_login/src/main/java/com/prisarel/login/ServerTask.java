/*
 * Contract for a resettable task that exposes its active and ready states and its Runnable.
 */
package com.prisarel.login;

public interface ServerTask extends ValueProvider3 {
    boolean isActive();
    Runnable getRunnable();

    boolean isReady();
    void reset();

}
