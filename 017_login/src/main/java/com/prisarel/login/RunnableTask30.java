/*
 * Wraps a Runnable in a CommonTask by passing it straight to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask30 extends CommonTask {

    public RunnableTask30(Runnable runnable) {
        super(runnable);
    }

}
