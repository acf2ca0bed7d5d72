package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * CommonTask subclass that only forwards its Runnable to the parent constructor.
 */
public class QueuedTask extends CommonTask {

    public QueuedTask(Runnable runnable) {
        super(runnable);
    }
}
