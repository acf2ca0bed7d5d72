/*
 * CommonTask that passes the given Runnable straight to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask32 extends CommonTask {
    public RunnableTask32(Runnable r) {
        super(r);
    }
}
