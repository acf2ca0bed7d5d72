package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behaviour; the runnable goes unchanged to CommonTask.
 */
public class LoginRunnableTask3 extends CommonTask {

    public LoginRunnableTask3(Runnable runnable) {
        super(runnable);
    }

}
