/*
 * Wraps a Runnable as a LoginTask by handing it unchanged to the CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask extends CommonTask {

    public LoginTask(Runnable runnable) {
        super(runnable);
    }
}
