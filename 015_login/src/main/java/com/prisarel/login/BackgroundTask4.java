package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds nothing to CommonTask; the runnable is passed straight to its constructor.
 */
public class BackgroundTask4 extends CommonTask {

    public BackgroundTask4(Runnable runnable) {
        super(runnable);
    }
}
