/*
 * A CommonTask subclass whose only constructor passes the given Runnable straight to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableCommonTask extends CommonTask {
    public RunnableCommonTask(Runnable runnable) {
        super(runnable);
    }
}
