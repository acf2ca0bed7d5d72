/*
 * Wraps a Runnable as a CommonTask, handing it unchanged to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask4 extends CommonTask {

    public DelayedTask4(Runnable runnable) {
        super(runnable);
    }
}
