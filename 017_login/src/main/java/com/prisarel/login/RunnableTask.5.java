package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask extends CommonTask {

    /**
     * Hands the runnable straight to CommonTask; nothing else is stored here.
     */
    public RunnableTask(Runnable runnable) {
        super(runnable);
    }
}
