/*
 * Wraps a Runnable as a CommonTask and adds nothing beyond the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask6 extends CommonTask {
    public RunnableTask6(Runnable task) {
        super(task);
    }
}
