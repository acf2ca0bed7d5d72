/*
 * Wraps a Runnable as a CommonTask by passing it to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTaskWrapper extends CommonTask {
    public RunnableTaskWrapper(Runnable runnable) {
        super(runnable);
    }
}
