/*
 * Lets a plain Runnable be used wherever a CommonTask is expected.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableCommonTask2 extends CommonTask {
    public RunnableCommonTask2(Runnable runnable) {
        super(runnable);
    }
}
