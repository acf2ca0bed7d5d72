/*
 * Wraps a Runnable as a CommonTask, adding nothing beyond the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask40 extends CommonTask {

    public RunnableTask40(Runnable task) {
        super(task);
    }
}
