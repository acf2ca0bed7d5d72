/*
 * Wraps a Runnable as a CommonTask, handing it unchanged to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class CheckTask extends CommonTask {
    public CheckTask(Runnable task) { super(task); }
}
