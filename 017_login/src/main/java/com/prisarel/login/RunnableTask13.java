/*
 * Wraps a Runnable as a CommonTask by passing it unchanged to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask13 extends CommonTask {

    public RunnableTask13(Runnable task) {
        super(task);
    }

}
