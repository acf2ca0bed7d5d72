/*
 * Wraps a Runnable as a CommonTask by handing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask15 extends CommonTask {

    public LoginTask15(Runnable action) {
        super(action);
    }

}
