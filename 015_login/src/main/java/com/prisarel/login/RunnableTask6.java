/*
 * Wraps a Runnable as a CommonTask, passing it straight to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask6 extends CommonTask {
    public RunnableTask6(Runnable runnable) {
        super(runnable);
    }
}
