/*
 * Wraps a Runnable in a CommonTask and adds no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask21 extends CommonTask {
    public LoginTask21(Runnable runnable) {
        super(runnable);
    }
}
