/*
 * Hands the given Runnable to CommonTask and adds no behaviour beyond the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BackgroundTask extends CommonTask {

    public BackgroundTask(Runnable runnable) {
        super(runnable);
    }
}
