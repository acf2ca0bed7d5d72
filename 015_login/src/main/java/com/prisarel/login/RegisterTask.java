package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Wraps a Runnable as a CommonTask and passes it unchanged to the superclass.
 */
public class RegisterTask extends CommonTask {
    public RegisterTask(Runnable runnable) {
        super(runnable);
    }
}
