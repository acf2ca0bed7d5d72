/*
 * Wraps a Runnable in a CommonTask by passing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTaskTwo extends CommonTask {

    public RunnableTaskTwo(Runnable action) {
        super(action);
    }
}
