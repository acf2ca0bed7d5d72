/*
 * Adds nothing of its own and passes the given Runnable unchanged to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask10 extends CommonTask {

    public LoginTask10(Runnable pendingLoginTask) {
        super(pendingLoginTask);
    }

}
