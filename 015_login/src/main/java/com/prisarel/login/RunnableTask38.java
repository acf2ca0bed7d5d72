/*
 * Wraps a Runnable as a CommonTask by passing it to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask38 extends CommonTask {

    public RunnableTask38(Runnable delegate) {
        super(delegate);
    }

}
