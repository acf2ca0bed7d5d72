/*
 * Wraps a Runnable as a CommonTask by handing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask22
extends CommonTask {
    public RunnableTask22(Runnable runnable) {
        super(runnable);
    }
}
