package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * CommonTask that only hands its Runnable to the parent constructor.
 */
public class RunnableTask10 extends CommonTask {

    public RunnableTask10(Runnable runnable) {
        super(runnable);
    }
}
