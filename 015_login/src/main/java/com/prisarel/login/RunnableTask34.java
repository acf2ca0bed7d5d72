/*
 * Wraps a Runnable in CommonTask, adding no behavior of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask34 extends CommonTask {

    public RunnableTask34(Runnable runnable) {
        super(runnable);
    }
}
