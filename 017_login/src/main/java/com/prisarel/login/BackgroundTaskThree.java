package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask beyond a distinct type.
 */
public class BackgroundTaskThree extends CommonTask {
    public BackgroundTaskThree(Runnable runnable) {
        super(runnable);
    }
}
