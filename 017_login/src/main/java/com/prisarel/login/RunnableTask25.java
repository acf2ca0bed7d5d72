/*
 * Wraps a Runnable in a CommonTask, passing it straight to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask25 extends CommonTask {

    public RunnableTask25(Runnable task) {
        super(task);
    }
}
