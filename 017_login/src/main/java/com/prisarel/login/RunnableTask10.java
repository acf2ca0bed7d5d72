/*
 * Wraps a Runnable as a CommonTask by handing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask10 extends CommonTask {

    public RunnableTask10(Runnable runnable) {
        super(runnable);
    }
}
