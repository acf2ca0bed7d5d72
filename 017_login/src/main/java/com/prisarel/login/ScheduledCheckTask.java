/*
 * Wraps a Runnable as a CommonTask, passing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledCheckTask extends CommonTask {

    public ScheduledCheckTask(Runnable action) {
        super(action);
    }

}
