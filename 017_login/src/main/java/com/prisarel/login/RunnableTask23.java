/*
 * Wraps a Runnable as a CommonTask by passing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask23 extends CommonTask {

    public RunnableTask23(Runnable task) {
        super(task);
    }

}
