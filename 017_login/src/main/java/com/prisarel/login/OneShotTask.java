package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask; the runnable goes straight to its constructor.
 */
public class OneShotTask extends CommonTask {

    public OneShotTask(Runnable runnable) {
        super(runnable);
    }
}
