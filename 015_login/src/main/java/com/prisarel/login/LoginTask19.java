/*
 * Task type that hands its Runnable to CommonTask unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask19
extends CommonTask {
    public LoginTask19(Runnable runnable) {
        super(runnable);
    }
}
