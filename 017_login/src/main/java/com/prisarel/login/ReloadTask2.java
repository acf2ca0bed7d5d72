/*
 * Wraps a Runnable as a CommonTask, passing it unchanged to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ReloadTask2 extends CommonTask {
    public ReloadTask2(Runnable runnable) {
        super(runnable);
    }
}
