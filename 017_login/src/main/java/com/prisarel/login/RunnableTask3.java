/*
 * Wraps a Runnable as a CommonTask by handing it to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask3 extends CommonTask {
    public RunnableTask3(Runnable runnable) {
        super(runnable);
    }
}
