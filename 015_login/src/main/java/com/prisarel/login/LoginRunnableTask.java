package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Wraps a Runnable as a CommonTask and adds no behavior of its own.
 */
public class LoginRunnableTask extends CommonTask {

    public LoginRunnableTask(Runnable runnable) {
        super(runnable);
    }
}
