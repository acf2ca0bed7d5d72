/*
 * Wraps a Runnable as a CommonTask by passing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BasicRunnableTask
extends CommonTask {
    public BasicRunnableTask(Runnable task) {
        super(task);
    }
}
