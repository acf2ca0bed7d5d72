/*
 * A CommonTask that just hands the given Runnable to its superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask41 extends CommonTask {

    public RunnableTask41(Runnable runnable) {
        super(runnable);
    }
}
