package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Common task instance.
 */
public class RunnableTask39 extends CommonTask {

    /**
     * Creates a new RunnableTask39.
     *
     * @param task the task to execute
     */
    public RunnableTask39(Runnable task) {
        // Passes the runnable straight to the CommonTask constructor.
        super(task);
    }
}
