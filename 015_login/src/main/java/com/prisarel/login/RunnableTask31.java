/*
 * Wraps a Runnable as a CommonTask by handing it to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask31 extends CommonTask {

    public RunnableTask31(Runnable runnable) {
        super(runnable);
    }

}
