/*
 * Subclass of CommonTask that passes its Runnable straight to the CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SessionTask2
extends CommonTask {
    public SessionTask2(Runnable runnable) {
        super(runnable);
    }
}
