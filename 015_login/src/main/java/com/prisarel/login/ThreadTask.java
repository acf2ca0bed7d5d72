/*
 * Wraps a Runnable in a CommonTask, passing it straight to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ThreadTask extends CommonTask {

    public ThreadTask(Runnable runnable) {
        super(runnable);
    }
}
