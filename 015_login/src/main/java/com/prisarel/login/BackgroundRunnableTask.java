/*
 * Wraps a Runnable as a CommonTask, adding no behavior of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BackgroundRunnableTask extends CommonTask {
    public BackgroundRunnableTask(Runnable runnable) {
        super(runnable);
    }
}
