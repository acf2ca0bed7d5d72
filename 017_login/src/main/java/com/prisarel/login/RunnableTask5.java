/*
 * Adapts a plain Runnable into a CommonTask by passing it to its superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask5 extends CommonTask {

    public RunnableTask5(Runnable runnable) {
        super(runnable);
    }
}
