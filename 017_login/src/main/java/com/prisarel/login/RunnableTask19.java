/*
 * Wraps a Runnable as a CommonTask by handing it to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask19 extends CommonTask {
    public RunnableTask19(Runnable task) {
        super(task);
    }
}
