package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask42 extends CommonTask {

    /**
     * Passes the runnable straight to CommonTask without any other setup.
     */
    public RunnableTask42(Runnable repeatable) {
        super(repeatable);
    }

}
