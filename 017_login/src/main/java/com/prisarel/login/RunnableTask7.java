/*
 * Wraps a plain Runnable as a CommonTask by handing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask7
extends CommonTask {
    public RunnableTask7(Runnable task) {
        super(task);
    }
}
