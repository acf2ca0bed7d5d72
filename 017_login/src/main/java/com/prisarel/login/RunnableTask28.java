/*
 * Wraps a Runnable as a CommonTask by handing it to the superclass unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask28 extends CommonTask {

    public RunnableTask28(Runnable runnable) {
        super(runnable);
    }
}
