/*
 * Wraps a Runnable as a CommonTask and adds no behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask20 extends CommonTask {

    public LoginTask20(Runnable runnable) {
        super(runnable);
    }

}
