/*
 * Runnable base whose Lombok-generated constructor stores a delegate, which run then calls
 * directly.
 */
package com.prisarel.login.tasks;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class CommonTask implements Runnable {

    private final Runnable delegate;

    @Override
    public void run() {
        delegate.run();
    }
}
