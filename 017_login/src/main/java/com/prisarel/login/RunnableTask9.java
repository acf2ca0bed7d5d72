/*
 * Wraps a Runnable as a CommonTask by passing it straight to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask9 extends CommonTask {
    public RunnableTask9(Runnable runnable) {
        super(runnable);
    }
}
