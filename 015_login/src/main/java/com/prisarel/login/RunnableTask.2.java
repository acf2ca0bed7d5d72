package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Wraps a plain Runnable, and all behaviour comes from CommonTask.
 */
public class RunnableTask
        extends CommonTask {

    public RunnableTask(Runnable runnable) {
        super(runnable);
    }
}
