/*
 * Adds only a distinct type; execution delegates entirely to the Runnable passed to the
 * constructor.
 */
package com.prisarel.login.tasks.limbo;

import com.prisarel.login.tasks.CommonTask;

public class DelayedPlayerLimboClearTask extends CommonTask {

    public DelayedPlayerLimboClearTask(Runnable runnable) {
        super(runnable);
    }
}
