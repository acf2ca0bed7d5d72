/*
 * Subclass of CommonTask that passes its Runnable straight to the CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AuthTask
extends CommonTask {
    public AuthTask(Runnable runnable) {
        super(runnable);
    }
}
