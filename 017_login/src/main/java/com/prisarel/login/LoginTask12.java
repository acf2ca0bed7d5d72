/*
 * Runs the given Runnable through CommonTask and adds no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask12 extends CommonTask {

    public LoginTask12(Runnable task) {
        super(task);
    }
}
