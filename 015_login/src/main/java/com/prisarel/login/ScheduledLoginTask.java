/*
 * Wraps a Runnable as a CommonTask by passing it straight to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledLoginTask extends CommonTask {
    public ScheduledLoginTask(Runnable task) {
        super(task);
    }
}
