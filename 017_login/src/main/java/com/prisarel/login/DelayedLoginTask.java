/*
 * Hands the given Runnable to CommonTask and adds no behaviour beyond the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedLoginTask extends CommonTask {

    public DelayedLoginTask(Runnable runnable) {
        super(runnable);
    }
}
