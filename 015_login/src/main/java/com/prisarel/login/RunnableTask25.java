/*
 * Wraps a Runnable as a CommonTask by passing it to the superclass, adding no behaviour of its
 * own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask25 extends CommonTask {

    public RunnableTask25(Runnable runnable) {
        super(runnable);
    }
}
