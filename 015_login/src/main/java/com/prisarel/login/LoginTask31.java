package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behaviour of its own; the runnable goes straight to CommonTask.
 */
public class LoginTask31 extends CommonTask {

    public LoginTask31(Runnable runnable) {
        super(runnable);
    }

}
