/*
 * CommonTask subclass that only forwards a Runnable to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask11 extends CommonTask {

    public RunnableTask11(Runnable runnable) {
        super(runnable);
    }
}
