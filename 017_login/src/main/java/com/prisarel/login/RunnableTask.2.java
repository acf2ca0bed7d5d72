package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Wraps a plain Runnable as a CommonTask by handing it to super.
 */
public class RunnableTask extends CommonTask {

    public RunnableTask(Runnable task) {
        super(task);
    }

}
