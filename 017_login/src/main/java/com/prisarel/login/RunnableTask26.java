/*
 * Adapts a Runnable into a CommonTask, handing it unchanged to CommonTask's constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask26 extends CommonTask {
    public RunnableTask26(Runnable runnable) {
        super(runnable);
    }
}
