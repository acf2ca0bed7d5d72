/*
 * CommonTask that passes the given Runnable straight to its superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask8 extends CommonTask {

    public RunnableTask8(Runnable runnable) {
        super(runnable);
    }

}
