/*
 * Wraps a Runnable as a CommonTask, handing it unchanged to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask14 extends CommonTask {

    public LoginTask14(Runnable runnable) {
        super(runnable);
    }
}
