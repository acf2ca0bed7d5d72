/*
 * Wraps a Runnable as a CommonTask by passing it to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask15 extends CommonTask {
    public RunnableTask15(Runnable runnable) {
        super(runnable);
    }
}
