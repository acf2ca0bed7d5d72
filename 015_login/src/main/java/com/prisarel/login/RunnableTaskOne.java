/*
 * Wraps a Runnable in a CommonTask by passing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTaskOne extends CommonTask {

    public RunnableTaskOne(Runnable action) {
        super(action);
    }
}
