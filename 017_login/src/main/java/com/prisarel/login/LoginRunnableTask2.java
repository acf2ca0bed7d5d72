/*
 * Wraps a Runnable as a CommonTask, adding nothing beyond the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginRunnableTask2 extends CommonTask {
    public LoginRunnableTask2(final Runnable task) {
        super(task);
    }
}
