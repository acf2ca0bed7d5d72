/*
 * Limbo-package task type that only forwards run to the Runnable it was built with.
 */
package com.prisarel.login.tasks.limbo;

import com.prisarel.login.tasks.CommonTask;

public class DelayedPlayerLimboClearTask extends CommonTask {

    public DelayedPlayerLimboClearTask(Runnable runnable) {
        super(runnable);
    }
}
