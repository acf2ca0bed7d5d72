package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Wraps a Runnable as a CommonTask by handing it unchanged to the superclass constructor.
 */
public class RunnableTask44 extends CommonTask {
    public RunnableTask44(Runnable runnable) {
        super(runnable);
    }
}
