/*
 * Wraps a Runnable in a CommonTask, passing it straight to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableCommonTask3 extends CommonTask {
    public RunnableCommonTask3(Runnable runnable) {
        super(runnable);
    }
}
