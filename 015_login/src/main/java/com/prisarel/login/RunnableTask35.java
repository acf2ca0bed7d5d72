package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * CommonTask subclass whose only constructor passes the given Runnable to CommonTask.
 */
public class RunnableTask35 extends CommonTask {
    public RunnableTask35(Runnable runnable) {
        super(runnable);
    }
}
