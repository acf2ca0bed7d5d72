/*
 * CommonTask subclass that hands the given Runnable straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask16
        extends CommonTask {
    public RunnableTask16(Runnable runnable) {
        super(runnable);
    }
}
