/*
 * Wraps a Runnable as a CommonTask by passing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask extends CommonTask {

    public RunnableTask(Runnable task) {
        super(task);
    }
}
