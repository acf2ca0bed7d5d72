/*
 * CommonTask subtype that only passes its Runnable to the CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask30 extends CommonTask {
    public LoginTask30(Runnable runnable) {
        super(runnable);
    }
}
