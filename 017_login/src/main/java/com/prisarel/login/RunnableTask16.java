/*
 * CommonTask subclass whose only constructor hands the Runnable straight to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask16
extends CommonTask {

    public RunnableTask16(Runnable runnable) {
        super(runnable);
    }
}
