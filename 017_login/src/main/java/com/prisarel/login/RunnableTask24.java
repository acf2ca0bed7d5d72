/*
 * Task wrapper that only passes its Runnable to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask24 extends CommonTask {

    public RunnableTask24(Runnable runnable) {
        super(runnable);
    }
}
