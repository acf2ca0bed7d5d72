/*
 * Wraps a Runnable as a CommonTask by handing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask4 extends CommonTask {
    public DelayedTask4(final Runnable runnable) {
        super(runnable);
    }
}
