/*
 * CommonTask subclass that only passes its Runnable to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledTask4 extends CommonTask {
    public ScheduledTask4(Runnable runnable) {
        super(runnable);
    }
}
