package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Differs from PrimaryTask only by type; both hand the runnable to CommonTask.
 */
public class SecondaryTask extends CommonTask {

    /**
     * Creates a new secondary task.
     *
     * @param runnable the logic to be executed
     */
    public SecondaryTask(Runnable runnable) {
        super(runnable);
    }
}
