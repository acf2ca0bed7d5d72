package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behaviour; the runnable is handed straight to CommonTask.
 */
public class SessionTask4 extends CommonTask {

    public SessionTask4(Runnable runnable) {
        super(runnable);
    }

}
