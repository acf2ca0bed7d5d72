package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adapts a plain Runnable to CommonTask by handing r to super.
 */
public class RunnableTask extends CommonTask {

    public RunnableTask(Runnable r) {
        super(r);
    }

}
