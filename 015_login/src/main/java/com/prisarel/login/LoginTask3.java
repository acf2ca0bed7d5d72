/*
 * Task that only forwards the given Runnable to its CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask3 extends CommonTask {
    public LoginTask3(final Runnable runnable) {
        super(runnable);
    }
}
