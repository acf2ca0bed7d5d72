/*
 * Wraps a Runnable as a CommonTask by passing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask27 extends CommonTask {

    public RunnableTask27(Runnable runnable) {
        super(runnable);
    }
}
