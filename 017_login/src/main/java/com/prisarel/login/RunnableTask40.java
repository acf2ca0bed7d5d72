/*
 * Wraps a given Runnable as a CommonTask by handing it unchanged to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask40 extends CommonTask {

    public RunnableTask40(Runnable tasks) {
        super(tasks);
    }

}
