/*
 * A CommonTask that runs the given Runnable and adds no behavior of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask30 extends CommonTask {

    public RunnableTask30(Runnable runnable) {
        super(runnable);
    }

}
