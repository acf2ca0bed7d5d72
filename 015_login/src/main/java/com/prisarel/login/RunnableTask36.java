/*
 * CommonTask subclass that passes the given Runnable straight to CommonTask's constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask36 extends CommonTask {
    public RunnableTask36(Runnable runnable) {
        super(runnable);
    }
}
