/*
 * CommonTask subclass whose only constructor hands the given Runnable to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledRunnableTask extends CommonTask {
    public ScheduledRunnableTask(Runnable runnable) {
        super(runnable);
    }
}
