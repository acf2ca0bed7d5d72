/*
 * Runs a given Runnable through CommonTask's behaviour, adding nothing of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class PrimaryTask extends CommonTask {

    public PrimaryTask(Runnable task) {
        super(task);
    }
}
