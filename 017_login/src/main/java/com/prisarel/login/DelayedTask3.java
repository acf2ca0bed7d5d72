/*
 * Wraps a Runnable as a CommonTask, adding nothing beyond the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask3 extends CommonTask {

    public DelayedTask3(Runnable runnable) {
        super(runnable);
    }
}
