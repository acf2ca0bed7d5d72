/*
 * Hands the given Runnable to CommonTask and adds no behaviour beyond the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginRunnableTask3 extends CommonTask {

    public LoginRunnableTask3(Runnable runnable) {
        super(runnable);
    }
}
