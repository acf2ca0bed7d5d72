/*
 * CommonTask subtype whose only constructor passes its Runnable straight to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask2 extends CommonTask {
    public RunnableTask2(Runnable runnable) {
        super(runnable);
    }
}
