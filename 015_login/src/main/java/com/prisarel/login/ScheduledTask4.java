/*
 * Wraps a Runnable as a CommonTask, handing it unchanged to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledTask4 extends CommonTask {

    public ScheduledTask4(Runnable task) {
        super(task);
    }
}
