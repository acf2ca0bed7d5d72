/*
 * Wraps a Runnable as a CommonTask by handing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask16 extends CommonTask {
    public LoginTask16(Runnable runnable) {
        super(runnable);
    }
}
