/*
 * CommonTask subclass whose only constructor passes the given Runnable to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask35 extends CommonTask {
    public RunnableTask35(Runnable task) {
        super(task);
    }
}
