/*
 * Wraps a Runnable as a CommonTask, handing it unchanged to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class HashTask extends CommonTask {
    public HashTask(Runnable task) { super(task); }
}
