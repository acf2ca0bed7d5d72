package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask; it only passes the runnable to it.
 */
public class RunnableTask27 extends CommonTask {
    public RunnableTask27(Runnable runnable) {
        super(runnable);
    }
}
