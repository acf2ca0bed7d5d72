package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * CommonTask subtype that passes the given Runnable straight to the parent constructor.
 */
public class RunnableTask45 extends CommonTask {

    public RunnableTask45(Runnable task) {
        super(task);
    }
}
