/*
 * CommonTask subclass whose only constructor passes the given Runnable straight to the parent.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableLoginTask extends CommonTask {

    public RunnableLoginTask(Runnable runnable) {
        super(runnable);
    }
}
