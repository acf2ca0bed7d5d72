/*
 * Wraps a Runnable as a CommonTask by passing it unchanged to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask2 extends CommonTask {

    public RunnableTask2(Runnable task) {
        super(task);
    }
}
