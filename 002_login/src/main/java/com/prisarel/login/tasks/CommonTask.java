/*
 * Abstract Runnable whose run simply forwards to a Runnable given at construction.
 */
package com.prisarel.login.tasks;

public abstract class CommonTask implements Runnable {

    private final Runnable delegate;

    public CommonTask(Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        // A null delegate is accepted by the constructor and throws NullPointerException here.
        delegate.run();
    }
}
