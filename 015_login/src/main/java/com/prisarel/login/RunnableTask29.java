/*
 * Wraps a Runnable as a CommonTask, handing it straight to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask29 extends CommonTask {

    public RunnableTask29(Runnable runnable) {
        super(runnable);
    }

}
