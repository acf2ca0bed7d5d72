/*
 * Another CommonTask wrapper around a Runnable, with no behaviour beyond its superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask extends CommonTask {

    public RunnableTask(Runnable runnable) {
        super(runnable);
    }

}
