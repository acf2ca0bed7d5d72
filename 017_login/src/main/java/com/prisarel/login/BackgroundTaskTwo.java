package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask beyond a distinct type.
 */
public class BackgroundTaskTwo extends CommonTask {
    public BackgroundTaskTwo(Runnable runnable) {
        super(runnable);
    }
}
