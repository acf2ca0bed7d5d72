/*
 * Wraps a Runnable as a CommonTask by passing it unchanged to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask17 extends CommonTask {

    public RunnableTask17(Runnable task) {
        super(task);
    }
}
