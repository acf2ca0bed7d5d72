/*
 * A CommonTask whose constructor only forwards the given Runnable upward.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask23 extends CommonTask {

    public LoginTask23(Runnable runnable) {
        super(runnable);
    }
}
