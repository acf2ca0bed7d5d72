/*
 * Task type that only passes its Runnable on to CommonTask unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask4 extends CommonTask {
    public LoginTask4(Runnable task) {
        super(task);
    }
}
