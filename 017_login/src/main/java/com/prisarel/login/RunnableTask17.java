/*
 * Wraps a Runnable as a CommonTask by handing it directly to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask17 extends CommonTask {

    public RunnableTask17(Runnable runnable) {
        super(runnable);
    }

}
