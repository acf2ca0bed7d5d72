package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask extends CommonTask {

    /**
     * Hands the runnable straight to CommonTask and adds no behaviour of its own.
     */
    public RunnableTask(Runnable runnable) {
        super(runnable);
    }
}
