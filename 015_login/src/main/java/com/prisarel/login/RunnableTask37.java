/*
 * Task type that hands its Runnable straight to CommonTask's constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask37 extends CommonTask {

    public RunnableTask37(Runnable runnable) {
        super(runnable);
    }
}
