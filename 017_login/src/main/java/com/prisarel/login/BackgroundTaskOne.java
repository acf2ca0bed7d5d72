package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask beyond a distinct type.
 */
public class BackgroundTaskOne extends CommonTask {

    public BackgroundTaskOne(Runnable runnable) {
        super(runnable);
    }
}
