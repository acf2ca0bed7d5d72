package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BackgroundTask2 extends CommonTask {

    /**
     * Wraps a Runnable as a CommonTask and adds no behavior of its own.
     */
    public BackgroundTask2(Runnable runnable) {
        super(runnable);
    }
}
