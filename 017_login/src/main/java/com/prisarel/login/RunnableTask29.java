/*
 * Wraps a Runnable as a CommonTask by passing it straight to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask29 extends CommonTask {
    public RunnableTask29(Runnable run) {
        super(run);
    }
}
