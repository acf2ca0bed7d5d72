/*
 * Wraps a Runnable as a CommonTask, passing it unchanged to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask39 extends CommonTask {
    public RunnableTask39(Runnable runnable) {
        super(runnable);
    }
}
