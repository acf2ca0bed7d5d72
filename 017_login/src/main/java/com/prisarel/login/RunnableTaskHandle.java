/*
 * Contract for querying, cancelling and inspecting a submitted task.
 */
package com.prisarel.login;

public interface RunnableTaskHandle extends Unwrappable {

    int getId();

    void cancel();

    boolean isRunning();

    Runnable getRunnable();

}
