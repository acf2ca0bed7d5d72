package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Wraps a Runnable as a CommonTask and passes it unchanged to the superclass.
 */
public class LoginTask14 extends CommonTask {
    public LoginTask14(Runnable runnable) {
        super(runnable);
    }
}
