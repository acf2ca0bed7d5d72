/*
 * Wraps a Runnable as a CommonTask, handing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask5 extends CommonTask {

    public LoginTask5(Runnable command) {
        super(command);
    }

}
