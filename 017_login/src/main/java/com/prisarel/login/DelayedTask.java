/*
 * A task type that wraps a Runnable and leaves all behaviour to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask extends CommonTask {

    public DelayedTask(Runnable runnable) {
        super(runnable);
    }
}
