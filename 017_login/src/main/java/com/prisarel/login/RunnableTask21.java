/*
 * CommonTask subclass that only passes its Runnable to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask21 extends CommonTask {

    public RunnableTask21(Runnable runnable) {
        super(runnable);
    }
}
