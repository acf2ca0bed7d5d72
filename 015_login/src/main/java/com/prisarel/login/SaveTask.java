/*
 * Wraps a Runnable as a CommonTask, handing it unchanged to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SaveTask extends CommonTask {
    public SaveTask(Runnable task) { super(task); }
}
