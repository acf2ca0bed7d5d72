/*
 * Adds no behavior: the Runnable passes straight to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask36 extends CommonTask {

    public RunnableTask36(Runnable runnable) {
        super(runnable);
    }
}
